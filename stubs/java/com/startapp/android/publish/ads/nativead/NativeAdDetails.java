// Stand-in for the StartApp SDK (ads.nativead.NativeAdDetails): only the members the in-house ad cell calls.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    String getImageUrl();

    void sendClick(Context context);
}
