// Stand-in for the Cast SDK's MediaMetadata (Play services Cast is not served on Maven Central):
// a media type and string values by key, the members the app's Cast UI controllers call.
package com.google.android.gms.cast;

import android.os.Bundle;

public class MediaMetadata {
    private final int mediaType;
    private final Bundle values = new Bundle();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.getString(key);
    }

    public void putString(String key, String value) {
        values.putString(key, value);
    }
}
