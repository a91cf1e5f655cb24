package stickyheaders;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dimensions.HeaderCache;
import headerviews.HeaderRenderer;
import layoutorientation.HeaderCallback;

/**
 * Decides where section headers go: a position starts a section when its header id differs from
 * the one before it (after it, in a reversed list); the first visible row's section header sticks
 * to the list's top edge until the next section's header pushes it away.
 */
public class HeaderPainter {

    public final StickyHeaderAdapter adapter;
    public final HeaderRenderer renderer;
    public final HeaderCallback orientation;
    public final HeaderCache headerCache;
    public final Rect margins = new Rect();

    public HeaderPainter(StickyHeaderAdapter adapter, HeaderRenderer renderer, HeaderCallback orientation, HeaderCache headerCache) {
        this.adapter = adapter;
        this.renderer = renderer;
        this.orientation = orientation;
        this.headerCache = headerCache;
    }

    public boolean isHeaderPosition(int position, boolean reverse) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        int neighbour = position + (reverse ? 1 : -1);
        if (neighbour < 0 || neighbour >= adapter.getItemCount()) {
            return true;
        }
        return adapter.getHeaderId(position) != adapter.getHeaderId(neighbour);
    }

    /** Whether the child is the first row under the list's leading edge. */
    public boolean isStickyHeader(View child, int listOrientation, int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return false;
        }
        RecyclerView parent = (RecyclerView) child.getParent();
        if (listOrientation == LinearLayoutManager.VERTICAL) {
            return child.getTop() <= parent.getPaddingTop() && child.getBottom() > parent.getPaddingTop();
        }
        return child.getLeft() <= parent.getPaddingLeft() && child.getRight() > parent.getPaddingLeft();
    }

    /** Sets the rect's left and top to where the header of the child's section is drawn. */
    public void measureHeader(Rect bounds, RecyclerView parent, View header, View child, boolean sticky) {
        headerCache.measure(margins, header);
        boolean vertical = orientation.getOrientation(parent) == LinearLayoutManager.VERTICAL;
        int left;
        int top;
        if (vertical) {
            left = child.getLeft() + margins.left;
            top = child.getTop() - header.getHeight() - margins.bottom;
            if (sticky) {
                top = Math.max(top, parent.getPaddingTop() + margins.top);
                View next = nextSectionChild(parent, child);
                if (next != null) {
                    top = Math.min(top, next.getTop() - header.getHeight() - margins.bottom - header.getHeight());
                }
            }
        } else {
            top = child.getTop() + margins.top;
            left = child.getLeft() - header.getWidth() - margins.right;
            if (sticky) {
                left = Math.max(left, parent.getPaddingLeft() + margins.left);
            }
        }
        bounds.set(left, top, left + header.getWidth(), top + header.getHeight());
    }

    private View nextSectionChild(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        long headerId = adapter.getHeaderId(position);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View other = parent.getChildAt(i);
            int otherPosition = parent.getChildAdapterPosition(other);
            if (otherPosition > position && otherPosition < adapter.getItemCount() && adapter.getHeaderId(otherPosition) != headerId) {
                return other;
            }
        }
        return null;
    }
}
