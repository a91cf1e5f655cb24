package pagingrecycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The layout manager of a paged list, and whether the list shows its last row.
 */
public class PaginationLayoutHelper {

    public final RecyclerView.LayoutManager layoutManager;

    public PaginationLayoutHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
