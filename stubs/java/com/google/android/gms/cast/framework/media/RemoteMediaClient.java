// Stand-in for the Cast SDK's RemoteMediaClient (Play services Cast is not served on Maven Central;
// a Cast device cannot be had here): the state of the media on the receiver as last reported.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    public MediaInfo mediaInfo;
    public boolean playingAd;

    public boolean hasMediaSession() {
        return mediaInfo != null;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
