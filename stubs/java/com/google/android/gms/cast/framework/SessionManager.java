// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): with
// no device no session ever starts, so listeners are never called.
package com.google.android.gms.cast.framework;

public class SessionManager {
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }
}
