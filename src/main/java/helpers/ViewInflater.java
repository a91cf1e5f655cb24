package helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;

/**
 * Small shared helpers that the app's files call in many places: joining strings and URLs, and
 * setting an error's description from a resource, inflating a layout in a parent's context, reading
 * a colour.
 */
public class ViewInflater {

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void setErrorDescription(Context context, int resId, MFResponseError error) {
        error.setDescription(context.getString(resId));
    }

    public static View inflate(ViewGroup parent, int layoutResId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, root, attachToRoot);
    }

    /** The colour of a hex value given without its prefix, e.g. ("#", "FF0000"). */
    public static int parseColor(String prefix, String hex) {
        return Color.parseColor(prefix + hex);
    }

    /** Ends a failure's event log with the error and sends it. */
    public static void logError(KinesisEventLog log, MFResponseError error) {
        log.setError(error);
        log.finish();
        log.submit();
    }
}
