package app.cast.internal;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;

public final class SubtitleTextController extends k6.a_2 {
    public final TextView subtitleView;

    public SubtitleTextController(TextView textView) {
        this.subtitleView = textView;
    }

    @Override
    public final void b() {
        Bundle extras;
        i6.h_2 session = this.a;
        if (session == null) {
            return;
        }
        MediaInfo mediaInfo = session.e();
        if (mediaInfo != null) {
            g6.j_2 metadata = mediaInfo.k;
            if (metadata != null) {
                m6.b_2 shared = j6.n_2.a;
                extras = metadata.i;
                String key = "com.google.android.gms.cast.metadata.SUBTITLE";
                // Without a subtitle, fall back to a key that fits the metadata type.
                if (!extras.containsKey("com.google.android.gms.cast.metadata.SUBTITLE")) {
                    switch (metadata.j) {
                        case 1:
                            key = "com.google.android.gms.cast.metadata.STUDIO";
                            break;
                        case 2:
                            key = "com.google.android.gms.cast.metadata.SERIES_TITLE";
                            break;
                        case 3:
                            if (metadata.i.containsKey("com.google.android.gms.cast.metadata.ARTIST")) {
                                key = "com.google.android.gms.cast.metadata.ARTIST";
                            } else {
                                if (metadata.i.containsKey("com.google.android.gms.cast.metadata.ALBUM_ARTIST")) {
                                    key = "com.google.android.gms.cast.metadata.ALBUM_ARTIST";
                                } else if (metadata.i.containsKey("com.google.android.gms.cast.metadata.COMPOSER")) {
                                    key = "com.google.android.gms.cast.metadata.COMPOSER";
                                }
                            }
                            break;
                        case 4:
                            key = "com.google.android.gms.cast.metadata.ARTIST";
                            break;
                    }
                }
                String subtitle = metadata.n(key);
                if (subtitle == null) {
                    return;
                }
                this.subtitleView.setText(subtitle);
            }
        }
    }
}
