package actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A button's action on a URL; kind 1 (the image preview's share button) shares the URL through
 * the system's share sheet.
 */
public class UrlActionListener implements View.OnClickListener {
    public final Activity activity;
    public final String url;
    public final int kind;

    public UrlActionListener(Activity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(share, null));
        }
    }
}
