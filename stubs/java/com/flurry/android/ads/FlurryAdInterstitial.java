// Stand-in for Flurry ads (com.flurry.android.ads.FlurryAdInterstitial): only the members the Flurry regie
// calls. Plain behaviour: a fetch never fills, the listener gets onError(FETCH) on the main thread.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {
    private FlurryAdInterstitialListener listener;

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 0);
            }
        });
    }

    public void displayAd() {
    }
}
