package com.obtalin.ravenesslibrary.divers;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class MyFlurry {

    /**
     * Starts the Flurry analytics session; a failure never stops the app.
     */
    public static void initFlurry(Context ctx, String apiKey) {
        try {
            new FlurryAgent.Builder().build(ctx, apiKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
