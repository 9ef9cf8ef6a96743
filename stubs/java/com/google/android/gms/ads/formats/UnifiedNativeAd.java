// Stand-in for Google Mobile Ads (play-services-ads 19, formats.UnifiedNativeAd): only the members the
// gestionapp AdMob holder calls. Plain behaviour: no AdMob native is ever loaded (no fill).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();
}
