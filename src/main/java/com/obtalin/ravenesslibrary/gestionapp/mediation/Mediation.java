package com.obtalin.ravenesslibrary.gestionapp.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * One ad network ("regie") for GestionPub: a banner in a container, an interstitial shown as soon
 * as it loads and, where the network has one, a native. Failures go to onEvent.
 */
public abstract class Mediation {
    protected Application app;
    protected Activity act;
    protected Context mContext;
    protected onEventAdsReceived onEvent = null;

    public Mediation(Application application, Activity activity) {
        app = application;
        act = activity;
        // mContext is the activity, not the application, so screen metrics and SDK views use the
        // activity.
        mContext = activity;
    }

    public void setOnEventListenerCall(onEventAdsReceived listener) {
        onEvent = listener;
    }

    /**
     * true when a banner widthDp wide fits the screen width.
     */
    protected boolean canFit(int widthDp) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Int over float gives dp as a float: 1080 px at density 2.625 is about 411 dp, so 320
        // fits and 480 does not.
        return dm.widthPixels / dm.density >= widthDp;
    }

    public abstract void launchBanner(ViewGroup layout);

    public abstract void launchInter();

    public void getNative() {
        // Networks without a native report the error at once. onEvent must be set first, as it is
        // not checked for null here.
        onEvent.onNativeError("no native for this network");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public interface onEventAdsReceived {
        void onInterError();

        void onNativeError(String error);
    }
}
