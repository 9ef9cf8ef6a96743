// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only
// the members MyCast calls; no session is ever created here.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

public class CastSession {
    public boolean isConnected() {
        return false;
    }

    public double getVolume() {
        return 0;
    }

    public void setVolume(double volume) throws IOException {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return new RemoteMediaClient();
    }
}
