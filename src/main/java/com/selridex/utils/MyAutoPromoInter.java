/*
 * Binds the library's self-promotion interstitial to this app; the campaign, activity and fonts go
 * unchanged to MyAutoPromoInterAbstract, which does all the work.
 */
package com.selridex.utils;

import android.app.Activity;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * Self-promotion interstitial of this app.
 */
public class MyAutoPromoInter extends MyAutoPromoInterAbstract {
    public MyAutoPromoInter(Campagne campagne, Activity activity, MyFonts mf) {
        super(campagne, activity, mf);
    }
}
