// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): only the members the app
// calls. Plain behaviour: nothing is sent; events are only written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", "logEvent " + eventId);
    }

    public static class Builder {
        public void build(Context context, String apiKey) {
            Log.i("FlurryAgent", "session started");
        }
    }
}
