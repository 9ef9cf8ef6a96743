// Stand-in for the StartApp SDK (com.startapp.android.publish.adsCommon.Ad): base of the ad objects.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
