package layoutorientation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads the orientation and direction of a list laid out by a LinearLayoutManager; any other
 * list counts as vertical and not reversed.
 */
public class DefaultHeaderCallback implements HeaderCallback {

    @Override
    public int getOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).getOrientation() : LinearLayoutManager.VERTICAL;
    }

    @Override
    public boolean getHeaderOrientation(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getReverseLayout();
    }
}
