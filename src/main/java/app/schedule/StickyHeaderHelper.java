/*
 * Bundles a header callback with its own HeaderCache and Rect, which StickyHeaderDecoration reuses
 * as scratch space when clipping each header.
 */
package app.schedule;

import android.graphics.Rect;

import dimensions.HeaderCache;
import layoutorientation.HeaderCallback;

public class StickyHeaderHelper {
	public final HeaderCallback headerCallback;
	public final HeaderCache headerCache;

	public final Rect rect;

	public StickyHeaderHelper(HeaderCallback headerCallback) {
		headerCache = new HeaderCache();
		rect = new Rect();
		this.headerCallback = headerCallback;
	}
}
