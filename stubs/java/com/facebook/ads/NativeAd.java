// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): only the members the gestionapp
// Facebook holder calls. Plain behaviour: the stand-in network never fills, so none is ever loaded.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {
    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    /**
     * Registers nothing, unlike the library.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }
}
