// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only
// the members MyCast calls. Plain behaviour: no cast device is ever found (NO_DEVICES_AVAILABLE),
// so no session starts and the cast button stays hidden.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sharedInstance;
    private final SessionManager sessionManager = new SessionManager();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public void setReceiverApplicationId(String applicationId) {
    }

    /**
     * The listener is dropped, so it is never called.
     */
    public void addCastStateListener(CastStateListener listener) {
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
