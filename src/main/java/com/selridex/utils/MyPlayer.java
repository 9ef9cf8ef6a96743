/*
 * Tells the MyPlayerAbstract base which service class runs playback and which cast receiver
 * application id to use, reading the id from a string resource.
 */
package com.selridex.utils;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.selridex.bresil.R;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.obtalin.ravenesslibrarycast.core.MyCast;

public class MyPlayer extends MyPlayerAbstract {
    public MyPlayer(Context c, MediaRouteButton mediaRouteButton, MyCast.onEvent listener) {
        super(c, mediaRouteButton, listener);
    }

    @Override
    public Class<?> getClassService() {
        return MyPlayerService.class;
    }

    @Override
    public String getReceiverApplicationId() {
        return mContext.getString(R.string.receiver_application_id);
    }
}
