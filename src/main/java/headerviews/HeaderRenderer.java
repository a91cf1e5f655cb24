package headerviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives the header view of an adapter position, created, bound and laid out to draw.
 */
public interface HeaderRenderer {

    View getHeaderView(RecyclerView parent, int position);
}
