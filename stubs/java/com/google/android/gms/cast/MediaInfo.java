// Stand-in for the Cast SDK's MediaInfo (Play services Cast is not served on Maven Central): the
// media item and its metadata.
package com.google.android.gms.cast;

public class MediaInfo {
    private final MediaMetadata metadata;

    public MediaInfo(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }
}
