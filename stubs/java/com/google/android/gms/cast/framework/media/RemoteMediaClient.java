// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only
// the members MyCast calls.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    public void load(MediaInfo mediaInfo) {
    }

    public void stop() {
    }
}
