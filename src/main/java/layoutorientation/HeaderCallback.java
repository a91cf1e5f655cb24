package layoutorientation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the header decoration how a list is laid out.
 */
public interface HeaderCallback {

    /** LinearLayoutManager.VERTICAL or HORIZONTAL. */
    int getOrientation(RecyclerView recyclerView);

    /** Whether the list runs in reverse, so a section's header sits after its items. */
    boolean getHeaderOrientation(RecyclerView recyclerView);
}
