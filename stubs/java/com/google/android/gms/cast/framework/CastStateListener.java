// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
