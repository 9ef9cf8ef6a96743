package com.obtalin.ravenesslibrary.divers;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class MyFlurry {

    /**
     * Starts the Flurry analytics session.
     */
    public static void initFlurry(Context ctx, String apiKey) {
        new FlurryAgent.Builder().build(ctx, apiKey);
    }
}
