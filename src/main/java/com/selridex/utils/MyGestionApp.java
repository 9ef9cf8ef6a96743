/*
 * Supplies the pieces the GestionApp base asks for: the app name and launcher icon from the
 * radiolib resources, layout ids from this app's resources, and page objects built over views
 * found in the activity. Each factory method builds a new object on every call and passes in the
 * shared fonts from mf, the activity and bddParam. The two GrpdPage objects reuse
 * getImageResourceLogo and getAppName, so they show the same logo and name as the rest of the app.
 */
package com.selridex.utils;

import android.app.Activity;

import com.selridex.bresil.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage2;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class MyGestionApp extends GestionApp {

    /**
     * All arguments go to GestionApp unchanged, and the activity, mf and bddParam fields used
     * below are inherited from it.
     */
    public MyGestionApp(Activity activity, String baliseAnalytics, boolean grpd_need, String url_site_privacy_rgpd, BddParam bddParam, MyFonts myFonts, onEventGestionApp gestionOnEvent, GestionPub.OnEventReward gestionOnEventReward) {
        super(activity, baliseAnalytics, grpd_need, url_site_privacy_rgpd, bddParam, myFonts,gestionOnEvent,gestionOnEventReward);
    }

    @Override
    protected void needUpdateClass() {
    }

    @Override
    public String getAppName() {
        return activity.getString(com.jalretor.radiolib.R.string.app_name);
    }

    @Override
    public int getImageResourceLogo() {
        return com.jalretor.radiolib.R.mipmap.ic_launcher;
    }

    @Override
    public int getLayoutBlockPageForceUpdateDownload() {
        return R.id.include_block_page_update_app;
    }

    @Override
    public GestionPub getGestionPub() {
        // The key is read from a string resource on each call, and each call returns a new
        // MyGestionPub.
        return new MyGestionPub(activity.getString(R.string.applovin_sdk_key));
    }

    @Override
    public MyLoadingAbstract getMyLoadingAbstract(ParamGestionApp paramGestionApp, boolean needPubReward, MyLoadingAbstract.OnEvent onEvent) {
        // findViewById searches the activity's current content view, so the loading include must
        // already be in the layout or the root passed on is null.
        return new MyLoading(activity.findViewById(R.id.include_page_loading), mf.getDefautRegular(), mf.getDefautBold(), paramGestionApp, needPubReward, onEvent);
    }

    @Override
    public GrpdPage1 getGrpdPage1() {
        return new MyGrpdPage1(activity.findViewById(R.id.include_block_rgpd_page_1), mf.getDefautRegular(), mf.getDefautBold(), activity, getImageResourceLogo(), getAppName(), bddParam);
    }

    @Override
    public GrpdPage2 getGrpdPage2() {
        return new MyGrpdPage2(activity.findViewById(R.id.include_block_rgpd_page_2), mf.getDefautRegular(), mf.getDefautBold(), activity, getImageResourceLogo(), getAppName(), bddParam);
    }

    @Override
    public void setGrpdAccepted(boolean accepted) {

    }

    @Override
    public MyAutoPromoInterAbstract getViewInterAutoPromo(Campagne campagne) {
        return new MyAutoPromoInter(campagne, activity,mf);
    }
}
