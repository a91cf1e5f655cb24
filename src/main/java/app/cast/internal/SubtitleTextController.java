/*
 * Shows a secondary line of text for the media on the connected Cast session. On each status
 * update it reads the current media's metadata and prefers the subtitle field, or else picks a
 * field that suits the media type. The text view changes only when the chosen field holds a
 * string.
 */
package app.cast.internal;

import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class SubtitleTextController extends UIController {
    public final TextView subtitleView;

    public SubtitleTextController(TextView textView) {
        this.subtitleView = textView;
    }

    @Override
    public final void onMediaStatusUpdated() {
        RemoteMediaClient session = getRemoteMediaClient();
        if (session == null) {
            // No remote client means no session, so the view keeps whatever text it had.
            return;
        }
        MediaInfo mediaInfo = session.getMediaInfo();
        if (mediaInfo != null) {
            MediaMetadata metadata = mediaInfo.getMetadata();
            if (metadata != null) {
                String key = "com.google.android.gms.cast.metadata.SUBTITLE";
                // Without a subtitle, fall back to a key that fits the metadata type.
                if (!metadata.containsKey("com.google.android.gms.cast.metadata.SUBTITLE")) {
                    // Types 1 to 4 are the Cast movie, TV show, music track and photo types. Any
                    // other type keeps the subtitle key, which is absent here, so the text stays
                    // unchanged.
                    switch (metadata.getMediaType()) {
                        case 1:
                            key = "com.google.android.gms.cast.metadata.STUDIO";
                            break;
                        case 2:
                            key = "com.google.android.gms.cast.metadata.SERIES_TITLE";
                            break;
                        case 3:
                            // Music tracks try artist, then album artist, then composer. If none
                            // of them exists, the subtitle key is kept and the view is left as it
                            // is.
                            if (metadata.containsKey("com.google.android.gms.cast.metadata.ARTIST")) {
                                key = "com.google.android.gms.cast.metadata.ARTIST";
                            } else {
                                if (metadata.containsKey("com.google.android.gms.cast.metadata.ALBUM_ARTIST")) {
                                    key = "com.google.android.gms.cast.metadata.ALBUM_ARTIST";
                                } else if (metadata.containsKey("com.google.android.gms.cast.metadata.COMPOSER")) {
                                    key = "com.google.android.gms.cast.metadata.COMPOSER";
                                }
                            }
                            break;
                        case 4:
                            key = "com.google.android.gms.cast.metadata.ARTIST";
                            break;
                    }
                }
                String subtitle = metadata.getString(key);
                // A missing field leaves the old text in place rather than clearing it.
                if (subtitle == null) {
                    return;
                }
                this.subtitleView.setText(subtitle);
            }
        }
    }
}
