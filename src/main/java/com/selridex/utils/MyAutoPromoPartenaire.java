/*
 * Binds the library's partner panel to this app. The partner campaign, root view, activity, fonts,
 * partner link and event callback go unchanged to MyAutoPromoPartenaireAbstract, which holds all
 * the behaviour.
 */
package com.selridex.utils;

import android.app.Activity;
import android.view.View;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * Partner (podcast) panel of this app.
 */
public class MyAutoPromoPartenaire extends MyAutoPromoPartenaireAbstract {
    public MyAutoPromoPartenaire(Campagne partenaire, View root, Activity activity, MyFonts mf, String lienPartenaire, OnEvent onEvent) {
        super(partenaire, root, activity, mf, lienPartenaire, onEvent);
    }
}
