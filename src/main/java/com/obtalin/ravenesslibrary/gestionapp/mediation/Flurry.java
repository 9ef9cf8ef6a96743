/*
 * Shows Flurry banner and interstitial ads for a Mediation subclass, using the banner and
 * interstitial ad-space ids passed to the constructor. launchBanner empties the given layout,
 * builds a banner into it and asks the SDK to fetch and display it; its listener displays the
 * fetched ad and sets the layout height. launchInter builds an interstitial and only fetches it;
 * its listener displays it once fetched and reports a failure through onEvent, inherited from
 * Mediation. Each call replaces the stored ad object, so the fields hold only the latest banner
 * and interstitial.
 */
package com.obtalin.ravenesslibrary.gestionapp.mediation;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

public class Flurry extends Mediation {

    /**
     * Ad-space ids read by launchBanner and launchInter; they start empty and are replaced by the
     * constructor arguments.
     */
    String bannerIdTop = "";
    String interId = "";

    private FlurryAdInterstitial mFlurryAdInterstitial = null;
    private FlurryAdBanner mFlurryAdBanner = null;

    /**
     * bid is the banner ad-space id and iid the interstitial one; the Activity is passed only to
     * the superclass.
     */
    public Flurry(Application application, Activity activity, String bid, String iid) {
        super(application, activity);
        bannerIdTop = bid;
        interId = iid;
        Log.i("DEBUG", "Flurry init");
    }

    @Override
    public void launchBanner(final ViewGroup layout) {
        Log.i("DEBUG", "Flurry launchBanner");

        // Removes whatever the layout held, such as an earlier banner's view, before the new
        // banner is built into it.
        layout.removeAllViews();

        mFlurryAdBanner = new FlurryAdBanner(app, layout, bannerIdTop);
        mFlurryAdBanner.setListener(new FlurryAdBannerListener() {
            @Override
            public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {

            }
            @Override
            public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {

            }
            @Override
            public void onRendered(FlurryAdBanner flurryAdBanner) {

            }
            @Override
            public void onFetched(FlurryAdBanner flurryAdBanner) {
                // Reads the field rather than the callback argument, so if launchBanner ran again
                // before this fetch finished, the newer banner is displayed, not the one that
                // fetched.
                mFlurryAdBanner.displayAd();
                // LayoutParams height is in raw pixels, so 90 dp is converted with the screen
                // density. It is set only after a fetch succeeds; on error the layout stays
                // emptied with its earlier height.
                layout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, layout.getResources().getDisplayMetrics());
            }
            @Override
            public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int i) {
                // Only logged; unlike the interstitial, a banner failure is not passed to onEvent.
                Log.e("DEBUG", "Flurry launchBanner Error=" + flurryAdErrorType.toString());
            }
            @Override
            public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {

            }
            @Override
            public void onClicked(FlurryAdBanner flurryAdBanner) {

            }
            @Override
            public void onAppExit(FlurryAdBanner flurryAdBanner) {

            }
        });
        // Called after setListener so the result of this fetch reaches the listener above.
        mFlurryAdBanner.fetchAndDisplayAd();
    }

    @Override
    public void launchInter() {
        Log.i("DEBUG", "Flurry launchInter");

        mFlurryAdInterstitial = new FlurryAdInterstitial(app, interId);
        mFlurryAdInterstitial.setListener(new FlurryAdInterstitialListener() {
            @Override
            public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {

            }
            @Override
            public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {

            }
            @Override
            public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
                // The interstitial is shown as soon as it loads, so it appears whenever the fetch
                // completes, not at a chosen moment; the one fetched, even if a later call made
                // another.
                flurryAdInterstitial.displayAd();
            }
            @Override
            public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int i) {
                Log.e("DEBUG", "Flurry launchInter error");
                // Hands the failure to the onEvent handler inherited from Mediation; no matching
                // call is made on success.
                onEvent.onInterError();
            }
            @Override
            public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {

            }
            @Override
            public void onClose(FlurryAdInterstitial flurryAdInterstitial) {

            }
            @Override
            public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {

            }
            @Override
            public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {

            }
        });
        // Unlike the banner, this only fetches; display happens in onFetched.
        mFlurryAdInterstitial.fetchAd();
    }

}
