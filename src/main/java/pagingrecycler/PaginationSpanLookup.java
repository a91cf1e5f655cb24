package pagingrecycler;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The span lookup of a paged grid: the loading row spans the whole width, other rows keep the
 * wrapped lookup's spans.
 */
public class PaginationSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager.SpanSizeLookup wrappedLookup;
    public final PaginationAdapter adapter;
    public final int spanCount;

    public PaginationSpanLookup(GridLayoutManager.SpanSizeLookup wrappedLookup, PaginationAdapter adapter, int spanCount) {
        this.wrappedLookup = wrappedLookup;
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isLoadingRow(position) ? spanCount : wrappedLookup.getSpanSize(position);
    }
}
