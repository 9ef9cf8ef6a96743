// Stand-in for the StartApp SDK (ads.nativead.NativeAdPreferences): the builder setters the regie calls.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    public enum NativeAdBitmapSize {
        SIZE150X150
    }

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setImageSize(NativeAdBitmapSize size) {
        return this;
    }
}
