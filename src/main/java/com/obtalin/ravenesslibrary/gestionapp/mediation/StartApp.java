/*
 * Adapts the StartApp SDK to the Mediation contract. The constructor initialises the SDK with
 * appId and creates one shared StartAppAd, which the interstitial and lifecycle calls reuse.
 * Banner, interstitial and native requests do anything only when both devId and appId are
 * non-empty. The banner takes the widest of three standard sizes that the screen fits, the
 * interstitial is shown as soon as it loads, and the native passes its first ad to onEventNative.
 * Load failures of the interstitial and the native go to the inherited onEvent listener, so
 * setOnEventListenerCall must be called before they run.
 */
package com.obtalin.ravenesslibrary.gestionapp.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartApp extends Mediation {

    Application app;
    String devId;
    String appId;
    private StartAppAd startAppAd;
    /**
     * Kept only so that launchInter(true) can pass it to StartAppAd.showSplash.
     */
    Bundle savedInstanceState;
    /**
     * Container of the latest launchBanner call, kept so that the banner's failure callback can
     * empty and collapse it.
     */
    ViewGroup layoutBanner;
    /**
     * A field rather than a local, because the load callback reads the ads back from this same
     * instance.
     */
    StartAppNativeAd startAppNativeAd;

    /**
     * Receives the first native ad from getNative; set it through setNativeEvent before calling
     * getNative.
     */
    protected OnEventNative onEventNative = null;
    public StartApp(Application a, Activity activite, Bundle bn, String devId, String appId){
        super(a,activite);
        app = a;
        savedInstanceState = bn;
        this.devId = devId;
        this.appId = appId;
        // The SDK is initialised before the StartAppAd below is created.
        StartAppSDK.init(activite, this.appId, false);
        // Turns off the SDK's automatic splash, so a splash appears only through
        // launchInter(true).
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(mContext);

        Log.i("DEBUG","startapp: devId="+this.devId+" appId="+this.appId);
    }

    @Override
    public void launchBanner(final ViewGroup l){
        try{
            // An empty id means the network is not configured, so no banner is requested and no
            // error is reported.
            if(!devId.equals("") && !appId.equals("")) {
                Log.i("DEBUG","startapp.launchBanner ");
                layoutBanner = l;
                // Clears any earlier banner so that repeated calls do not stack banners in the
                // container.
                l.removeAllViews();

                Banner startAppBanner = new Banner(mContext);
                int w = 320;
                int h = 50;
                // The size is picked from the screen width in dp. A 411 dp phone fails both checks
                // and keeps 320x50, a 600 dp screen gets 480x60, and an 800 dp tablet gets 728x90.
                if (canFit(728)) {
                    w = 728;
                    h = 90;
                } else if (canFit(480)) {
                    w = 480;
                    h = 60;
                }

                // Converts the dp size to pixels. At density 2.0, 320x50 becomes 640x100 px; the
                // cast drops any fraction.
                int w_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, mContext.getResources().getDisplayMetrics());
                int h_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, mContext.getResources().getDisplayMetrics());

                RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(w_dip,h_dip);
                // Centres the banner horizontally when the container is a RelativeLayout.
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                startAppBanner.setBannerListener(new BannerListener() {
                    @Override
                    public void onReceiveAd(View view) {
                        Log.e("DEBUG","startapp.launchBanner:onReceiveAd");
                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        Log.e("DEBUG","startapp.launchBanner.failed");
                        // On failure the container is emptied and its height set to 0, so the
                        // empty slot takes no room. This acts on layoutBanner, the container of
                        // the most recent call.
                        layoutBanner.removeAllViews();
                        layoutBanner.getLayoutParams().height = 0;
                    }

                    @Override
                    public void onClick(View view) {

                    }
                });
                l.addView(startAppBanner, bannerParameters);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void launchInter(){
        // The Mediation entry point always loads a normal interstitial, never the splash.
        launchInter(false);
    }

    public void launchInter(boolean splash){
        try{
            if(!devId.equals("") && !appId.equals("")) {

                // In splash mode the SDK splash is shown with the stored bundle instead of loading
                // an interstitial, and no error callback is involved.
                if (splash) {
                    Log.i("DEBUG", "startapp.showSplash");
                    StartAppAd.showSplash(act, savedInstanceState);
                } else {
                    Log.i("DEBUG","startapp.launchInter");
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            Log.e("DEBUG","startapp.launchInter:loaded");
                            // Shown as soon as it loads; the ad is not cached for later.
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    Log.e("DEBUG","startapp.launchInter:adHidden");
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                    Log.e("DEBUG","startapp.launchInter:adDisplayed");
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                    Log.e("DEBUG","startapp.launchInter:adClicked");
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    Log.e("DEBUG","startapp.launchInter:adNotDisplayed");
                                    // When the loaded ad cannot be displayed, one more load is
                                    // made and shown on arrival. If that retry fails, nothing is
                                    // reported and onInterError is not called.
                                    startAppAd.loadAd(new AdEventListener() {
                                        @Override
                                        public void onReceiveAd(Ad ad) {
                                            startAppAd.showAd();
                                        }

                                        @Override
                                        public void onFailedToReceiveAd(Ad failedAd) {
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad failedAd) {
                            Log.e("DEBUG","startapp.launchInter:failed");
                            // Only the first load failure reaches the listener.
                            onEvent.onInterError();
                        }
                    });
                }
            }
        }catch (Exception e){
            // Any exception thrown while setting up the request is printed and swallowed, so the
            // caller gets neither an exception nor onInterError.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // These lifecycle calls forward the host activity's state to the shared StartAppAd.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        startAppAd.onPause();
    }


    /**
     * This and onRestoreInstanceState are not part of Mediation, so the activity must call them on
     * StartApp directly.
     */
    public void onSaveInstanceState(Bundle outState) {
        startAppAd.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        startAppAd.onRestoreInstanceState(savedInstanceState);
    }

    void setNativeEvent(OnEventNative e){
        onEventNative = e;
    }

    @Override
    public void getNative(){
        Log.e("DEBUG","SA.getNative");
        try {
            if (!devId.equals("") && !appId.equals("")) {
                startAppNativeAd = new StartAppNativeAd(mContext);
                // Asks for a single ad, with its image downloaded by the SDK at 150x150.
                NativeAdPreferences nativePrefs = new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150);
                startAppNativeAd.loadAd(nativePrefs, new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        Log.e("DEBUG", "SA.getNative.onReceiveAd");
                        try {
                            ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                            // An empty list delivers nothing and reports no error.
                            if (nativeAds.size() > 0) {
                                NativeAdDetails firstAd = nativeAds.get(0);
                                Log.d("DEBUG", firstAd.toString());
                                // An exception thrown here, by the listener or while reading the
                                // ad, is only logged.
                                onEventNative.nativeAd(firstAd);
                            }
                        } catch (Exception e1) {
                            Log.e("DEBUG", "SA.getNative.onReceiveAd.error=" + e1.getMessage());
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        Log.e("DEBUG", "SA.getNative.onFailedToReceiveAd");
                        onEvent.onNativeError("SA.getNative.onFailedToReceiveAd");
                    }
                });
            }else{
                Log.e("DEBUG","SA.getNative pas d'id");
                // Missing ids are reported as a native error, unlike the banner and the
                // interstitial, which stay silent.
                onEvent.onNativeError("SA.getNative pas d'id");
            }
        }catch (Exception e2){
            e2.printStackTrace();
            Log.e("DEBUG","SA.getNative.error="+e2.getMessage());
            // Here alone onEvent is checked for null before it is called.
            if(onEvent != null) {
                onEvent.onNativeError(e2.getMessage());
            }
        }
    }

    public interface OnEventNative {
        void nativeAd(NativeAdDetails ad);
    }
}
