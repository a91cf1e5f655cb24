/*
 * Draws a RelativeLayout's children clipped to a rounded rectangle, over a filled rounded
 * background, with an optional border stroke on top. The constructor allocates two tile-sized ARGB
 * bitmaps and the paints from the tile's colours. dispatchDraw reuses them on every frame:
 * children render into the content bitmap, which is kept only where a rounded-rect mask is opaque,
 * and the result is drawn to the real canvas.
 */
package app.home.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.albelix.home.HomeTile;

import util.ColorUtils;

public class RoundedTileLayout extends RelativeLayout {
    public float cornerRadius;
    public int borderWidth;
    public Paint backgroundPaint;
    public Paint srcInPaint;
    public Paint maskPaint;
    public Paint bitmapPaint;
    public Paint borderPaint;
    public RectF bounds;
    public RectF borderBounds;
    public Canvas maskCanvas;
    public Canvas contentCanvas;
    public Bitmap contentBitmap;
    public Bitmap maskBitmap;

    public RoundedTileLayout(Context context,HomeTile tile) {
        super(context);
        cornerRadius = tile.cornerRadius;
        borderWidth = tile.border;
        // Both bitmaps are fixed at the tile's size when constructed, so any child drawing beyond
        // that size is cut off.
        maskBitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        contentBitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        contentCanvas = new Canvas(contentBitmap);
        maskCanvas = new Canvas(maskBitmap);
        bounds = new RectF(0, 0, tile.width, tile.getHeight());
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the view. With border 4 the inset is 2, and the stroke covers pixels 0 to 4.
        float inSet = borderWidth / 2f;
        borderBounds = new RectF(inSet, inSet, tile.getWidth() - inSet, tile.getHeight() - inSet);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under SRC_IN only the mask's alpha matters; this colour never reaches the screen.
        maskPaint.setColor(0xffff0000);

        srcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps source pixels only where the destination already has alpha, so content
        // outside the rounded mask is dropped.
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        bitmapPaint = new Paint();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ColorUtils.applyAlpha(tile.bgColor, tile.getBgColorAlpha()));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(tile.borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    // Children are drawn off-screen, clipped to the rounded rect and then composited over the tile background.
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Both bitmaps are cleared each frame; otherwise the mask and content from the previous
        // frame would remain in them.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        contentBitmap.eraseColor(Color.TRANSPARENT);

        // Children draw into the off-screen canvas rather than the one passed in, so that they can
        // be masked first.
        super.dispatchDraw(contentCanvas);
        maskCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        maskCanvas.drawBitmap(contentBitmap, 0, 0, srcInPaint);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        // The border goes last so it sits on top of the clipped content.
        if (borderWidth > 0) {
            canvas.drawRoundRect(borderBounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
