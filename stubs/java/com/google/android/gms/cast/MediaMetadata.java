// Stand-in for Google Cast (com.google.android.gms:play-services-cast): only the members MyCast
// calls.
package com.google.android.gms.cast;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
    }
}
