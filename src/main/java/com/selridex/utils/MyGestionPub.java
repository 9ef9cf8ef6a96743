/*
 * Gives the GestionPub base the ids of this app's three banner containers and the key it was built
 * with; createRegie passes its argument straight to the base implementation.
 */
package com.selridex.utils;

import com.selridex.bresil.R;
import com.obtalin.ravenesslibrary.gestionapp.mediation.GestionPub;
import com.obtalin.ravenesslibrary.gestionapp.mediation.Mediation;

public class MyGestionPub extends GestionPub {
    public MyGestionPub(String applovinKey) {
        super(applovinKey);
    }

    @Override
    public int getIdBannerTop() {
        return R.id.main_ad_top;
    }

    @Override
    public int getIdBannerMiddle() {
        return R.id.main_ad_middle;
    }

    @Override
    public int getIdBannerBottom() {
        return R.id.main_ad_bottom;
    }

    @Override
    protected Mediation createRegie(String s) {
        return super.createRegie(s);
    }
}
