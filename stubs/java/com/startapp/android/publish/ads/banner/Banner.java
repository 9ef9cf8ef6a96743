// Stand-in for the StartApp SDK (ads.banner.Banner): only the members the StartApp regie calls.
// Plain behaviour: once in a window the banner never fills, its listener gets onFailedToReceiveAd.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
