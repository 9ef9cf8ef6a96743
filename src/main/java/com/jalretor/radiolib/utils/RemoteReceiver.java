package com.jalretor.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Media button receiver named to the player service's media session. While the service runs, its
 * active session gets the media buttons itself (onMediaButtonEvent); once the service is gone
 * there is no radio to resume, so nothing is done here.
 */
public class RemoteReceiver extends BroadcastReceiver {
    /**
     * A media button broadcast arriving here is dropped without effect. Neither the intent nor its
     * extras are read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
