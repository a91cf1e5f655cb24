package display;

import android.content.Context;

/**
 * Sizes of the device's screen furniture.
 */
public final class ScreenUtils {

    /** The status bar's height in pixels, 0 when the platform names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
