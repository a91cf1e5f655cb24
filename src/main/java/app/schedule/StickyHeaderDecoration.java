/*
 * Draws section headers on top of a RecyclerView's children. For each visible child at a header
 * position or needing a sticky header, it gets the header view from the renderer. HeaderPainter
 * then computes the header's offset into a Rect cached per adapter position. The header is drawn
 * translated to that offset, clipped to the padded area when clipToPadding is on. Item offsets are
 * always zero, so headers overlay rows instead of pushing them down. The constructor builds all
 * collaborators around one DefaultHeaderCallback, and the casts below depend on those concrete
 * choices.
 */
package app.schedule;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dimensions.HeaderCache;
import headerviews.DefaultHeaderRenderer;
import headerviews.HeaderRenderer;
import layoutorientation.DefaultHeaderCallback;
import layoutorientation.HeaderCallback;
import stickyheaders.HeaderPainter;
import stickyheaders.StickyHeaderAdapter;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration{

	private final Rect rect;
	/**
	 * One Rect per adapter position, created on first draw and reused in later frames. The shown
	 * code never removes entries.
	 */
	public final SparseArray<Rect> rectCache = new SparseArray<>();

	public final HeaderRenderer headerRenderer;
	public final StickyHeaderHelper headerHelper;
	public final HeaderPainter headerPainter;
	public final HeaderCallback orientation;
	public final StickyHeaderAdapter headerAdapter;

	public StickyHeaderDecoration(@NonNull StickyHeaderAdapter stickyHeaderAdapter) {
		headerAdapter = stickyHeaderAdapter;
		orientation = new DefaultHeaderCallback();
		HeaderCache headerCache = new HeaderCache();
		headerHelper = new StickyHeaderHelper(orientation);
		headerRenderer = new DefaultHeaderRenderer(stickyHeaderAdapter, orientation);
		// The painter gets its own HeaderCache, separate from the one the helper creates.
		headerPainter = new HeaderPainter(stickyHeaderAdapter,headerRenderer,orientation, headerCache);
		rect = new Rect();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
		layoutParams.getViewLayoutPosition();
		// Every item gets zero offset, so no space is reserved for headers.
		outRect.set(0, 0, 0, 0);

		final int position = parent.getChildAdapterPosition(view);
		// Returns early for items without an adapter position.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}

		headerPainter.isHeaderPosition(position, ((DefaultHeaderCallback) orientation).getHeaderOrientation(parent));
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		final int childCount = parent.getChildCount();

		// Nothing is drawn when there are no children or the adapter is empty.
		if (childCount <= 0 || headerAdapter.getItemCount() <= 0) {
			return;
		}

		for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {

			final View child = parent.getChildAt(layoutPos);
			final int adapterPos = parent.getChildAdapterPosition(child);

			// Children with no adapter position, such as rows being removed, are skipped.
			if (adapterPos == RecyclerView.NO_POSITION) {
				continue;
			}

			final boolean hasStickyHeader = headerPainter.isStickyHeader(child, ((DefaultHeaderCallback) orientation).getOrientation(parent), adapterPos);

			if (hasStickyHeader || headerPainter.isHeaderPosition(adapterPos, ((DefaultHeaderCallback) orientation).getHeaderOrientation(parent))) {

				final View header = ((DefaultHeaderRenderer) headerRenderer).getHeaderView(parent, adapterPos);

				// The cached Rect is reused and refilled by measureHeader before it is used to
				// translate the canvas.
				Rect headerOffset = rectCache.get(adapterPos);
				if (headerOffset == null) {
					headerOffset = new Rect();
					rectCache.put(adapterPos, headerOffset);
				}
				headerPainter.measureHeader(headerOffset, parent, header, child, hasStickyHeader);

				final StickyHeaderHelper headerHelper = this.headerHelper;
				final RecyclerView recyclerView = parent;
				final Rect rect = headerHelper.rect;
				final View header1 = header;
				// The save/restore pair keeps each header's clip and translation from affecting
				// the next header or other drawing.
				canvas.save();
				if (recyclerView.getLayoutManager().getClipToPadding()) {

					final HeaderCallback callback = headerHelper.headerCallback;
					final HeaderCache cache = headerHelper.headerCache;
					cache.measure(rect, header);

					// Clip to the padded area, leaving room for the header's own size
					int left;
					int top;
					int right;
					int bottom;
					// Vertical lists shrink the right edge by rect.right, and horizontal lists
					// shrink the bottom by rect.bottom. For example, width 1080, right padding 16
					// and rect.right 40 give a clip right of 1024.
					if (((DefaultHeaderCallback) callback).getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
						left = recyclerView.getPaddingLeft();
						top = recyclerView.getPaddingTop();

						right = recyclerView.getWidth() - recyclerView.getPaddingRight() - rect.right;
						bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
						rect.set(left, top, right, bottom);
					} else {
						left = recyclerView.getPaddingLeft();
						top = recyclerView.getPaddingTop();
						right = recyclerView.getWidth() - recyclerView.getPaddingRight();
						bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom() - rect.bottom;
						rect.set(left, top, right, bottom);
					}
					// The helper's rect now holds the clip bounds and is overwritten for each
					// header drawn.
					canvas.clipRect(headerHelper.rect);
				}
				canvas.translate(headerOffset.left, headerOffset.top);
				header1.draw(canvas);
				canvas.restore();
			}
		}

	}
}
