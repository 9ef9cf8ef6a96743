// Stand-in for Flurry ads (com.flurry.android.ads.FlurryAdBanner): only the members the Flurry regie calls.
// Plain behaviour: a fetch never fills, the listener gets onError(FETCH) on the main thread.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class FlurryAdBanner {
    private FlurryAdBannerListener listener;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void fetchAndDisplayAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(FlurryAdBanner.this, FlurryAdErrorType.FETCH, 0);
            }
        });
    }

    public void displayAd() {
    }
}
