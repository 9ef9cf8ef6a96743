package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * App start: the loading overlay, the parameters from the gestion API (the stored ones until they
 * arrive, or when the request fails), consent, the rating / remove-ads offers, then the ads
 * through GestionPub; the natives are handed to the app and the self-promotion interstitial comes
 * after some user actions.
 */
public abstract class GestionApp {
    protected Activity activity;
    protected MyFonts mf;
    protected BddParam bddParam;
    public MyLoadingAbstract myLoadingAbstract = null;
    // AdChoices corner for AdMob natives (no AdMob native is requested here)
    public int placementAdChoiceAdmob = 0;
    private String deviceId;
    private boolean grpd_need;
    private String urlApi;
    private onEventGestionApp onEvent;
    private ParamGestionApp paramGestionApp;
    private GestionPub gestionPub = null;
    private List<ObjRecyclerViewAbstract> listNatives = new ArrayList<ObjRecyclerViewAbstract>();

    public GestionApp(Activity activity, String deviceId, boolean grpd_need, String urlApi, BddParam bddParam, MyFonts mf, onEventGestionApp onEvent, GestionPub.OnEventReward onEventReward) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.grpd_need = grpd_need;
        this.urlApi = urlApi;
        this.bddParam = bddParam;
        this.mf = mf;
        this.onEvent = onEvent;
        // The stored parameters serve until the API answers, and stay in use if the request fails.
        paramGestionApp = bddParam.getParamGestionApp();
    }

    protected abstract void needUpdateClass();

    public abstract String getAppName();

    public abstract int getImageResourceLogo();

    public abstract int getLayoutBlockPageForceUpdateDownload();

    public abstract GestionPub getGestionPub();

    public abstract MyLoadingAbstract getMyLoadingAbstract(ParamGestionApp paramGestionApp, boolean needPubReward, MyLoadingAbstract.OnEvent onEvent);

    public abstract GrpdPage1 getGrpdPage1();

    public abstract GrpdPage2 getGrpdPage2();

    public abstract void setGrpdAccepted(boolean accepted);

    public abstract MyAutoPromoInterAbstract getViewInterAutoPromo(Campagne campagne);

    public void run() {
        // needPubReward false hides the reward row. onClose clears the field, so a later
        // onParamReceived does not close the overlay a second time.
        myLoadingAbstract = getMyLoadingAbstract(paramGestionApp, false, new MyLoadingAbstract.OnEvent() {
            @Override
            public void onClose() {
                myLoadingAbstract = null;
            }
        });
        // The consent settings button shows only while ads are not removed.
        onEvent.displayBtSettingGrpd(!bddParam.isAdsRemoved());
        // Consent is asked at once, while the parameters load in the background.
        checkRgpd(false);
        // Read once on the UI thread, so the request and the rating and remove-ads tests use the
        // same count.
        final int nbLaunch = bddParam.getNbLaunch();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ParamGestionApp param = null;
                try {
                    param = new WsApiBase(activity, deviceId, urlApi).getParamGestionApp(nbLaunch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ParamGestionApp paramRecu = param;
                // Back on the UI thread, since onParamReceived touches views and starts the ads.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onParamReceived(paramRecu, nbLaunch);
                    }
                });
            }
        }).start();
    }

    /**
     * A failed request (null) keeps the stored parameters.
     */
    private void onParamReceived(ParamGestionApp param, int nbLaunch) {
        if (param != null) {
            paramGestionApp = param;
            bddParam.setParamGestionApp(param);
        }
        onEvent.onParamReceived(paramGestionApp);

        // Both offers need an exact launch match, so a value of 0 turns them off and a skipped
        // count never shows them. Rating wins when both match.
        if (!bddParam.isRatingDone() && paramGestionApp.RATING_AT_X_LAUNCH > 0 && nbLaunch == paramGestionApp.RATING_AT_X_LAUNCH) {
            onEvent.showRating();
        } else if (paramGestionApp.REMOVE_ADS && !bddParam.isAdsRemoved() && paramGestionApp.REMOVE_ADS_POPUP_AT_X_LAUNCH > 0 && nbLaunch == paramGestionApp.REMOVE_ADS_POPUP_AT_X_LAUNCH) {
            onEvent.showRemoveAdsPopup();
        }

        // With ads removed gestionPub stays null, so addAction, setAdsRemoved, onResume and
        // onPause do nothing.
        if (!bddParam.isAdsRemoved()) {
            gestionPub = getGestionPub();
            gestionPub.init(activity, paramGestionApp);
            gestionPub.setOnEventListenerGestionPub(new GestionPub.onEventGestionPub() {
                @Override
                public void onNativeStartapp(NativeAdDetails nativeAdDetails) {
                    ObjRecyclerViewAbstract obj = new ObjRecyclerViewAbstract() {};
                    obj.adSa = nativeAdDetails;
                    addNative(obj);
                }

                @Override
                public void onNativeAutoPromo(Campagne campagne) {
                    addNative(new ObjRecyclerViewAutoPromo(campagne));
                }

                @Override
                public void onInterError() {
                    // A failed interstitial falls back to the self-promotion one.
                    showInterAutoPromo();
                }
            });
            gestionPub.execute();
        }

        // The overlay closes on success and on failure alike, after the ads are started.
        if (myLoadingAbstract != null) myLoadingAbstract.forceClose();
    }

    private void addNative(ObjRecyclerViewAbstract obj) {
        // Every native is kept so a later MyRecyclerView reload can place it again.
        listNatives.add(obj);
        onEvent.onNativeReceived(obj);
    }

    /**
     * The first campaign with a POPUP is the self-promotion interstitial.
     */
    private void showInterAutoPromo() {
        // Without a campaign with a POPUP nothing shows and onInterClosed is not called.
        for (Campagne campagne : paramGestionApp.CAMPAGNES) {
            if (campagne.getPOPUP().isHas()) {
                getViewInterAutoPromo(campagne).show(new MyAutoPromoInterAbstract.OnEvent() {
                    @Override
                    public void onClose() {
                        onEvent.onInterClosed();
                    }
                });
                return;
            }
        }
    }

    public ParamGestionApp getParamGestionApp() {
        return paramGestionApp;
    }

    public List<ObjRecyclerViewAbstract> getListNatives() {
        return listNatives;
    }

    public void addAction() {
        if (gestionPub != null) gestionPub.addAction();
    }

    public void setAdsRemoved() {
        // The kept natives are dropped so a list reload does not place them again.
        listNatives.clear();
        if (gestionPub != null) gestionPub.setAdsRemoved();
    }

    /**
     * The consent pages show when the app needs consent and has none yet, or always with force.
     * Page 1: accept, or the options of page 2 (accept / refuse).
     */
    public void checkRgpd(boolean force) {
        if (force || (grpd_need && !bddParam.isCookieMessageDone())) {
            getGrpdPage1().show(new GrpdPage1.OnEvent() {
                @Override
                public void onOk() {
                    setGrpdAnswer(true);
                }

                @Override
                public void onNotOk() {
                    // Page 2 answers through the same GrpdPage1.OnEvent: onOk accepts, onNotOk
                    // refuses.
                    getGrpdPage2().show(new GrpdPage1.OnEvent() {
                        @Override
                        public void onOk() {
                            setGrpdAnswer(true);
                        }

                        @Override
                        public void onNotOk() {
                            setGrpdAnswer(false);
                        }
                    });
                }
            });
        }
    }

    private void setGrpdAnswer(boolean accepted) {
        // Stored first, then the subclass applies the answer.
        bddParam.setGrpdAccepted(accepted);
        setGrpdAccepted(accepted);
    }

    public void onResume() {
        if (gestionPub != null) gestionPub.onResume();
    }

    public void onPause() {
        if (gestionPub != null) gestionPub.onPause();
    }

    /**
     * Reports a tap on a campaign to the gestion API, off the UI thread; a failure is only logged.
     */
    public static void clickAutoPromo(final WsApiBase api, final int idCampagne) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    api.clickAutoPromo(idCampagne);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void openBatteryOptimizations(Context context) {
        // The settings screen exists from Android 6.0. Below that nothing happens, and a device
        // without the screen only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Before Android 6.0 there is no battery optimization, so the app counts as ignoring it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public interface onEventGestionApp {
        void showRemoveAdsPopup();

        void showRating();

        void displayBtSettingGrpd(boolean displayBtGrpd);

        void onNativeReceived(ObjRecyclerViewAbstract obj);

        void onClickNative();

        void onInterClosed();

        void onNativeInterToDisplay(ObjRecyclerViewAbstract obj);

        void onParamReceived(ParamGestionApp paramGestionApp);
    }
}
