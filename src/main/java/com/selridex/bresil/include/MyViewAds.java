/*
 * Supplies the views and view holders that the ad base class from the shared library asks for, one
 * pair per ad kind. Only the app's own auto-promo banner has a layout. Admob gets no view but does
 * get the default holder, while Facebook and update-app entries get null for both. The default
 * holder wires the banner layout's icon, texts, call-to-action and containers into the library's
 * default holder, backed by a web API client built from the stored identifier and the management
 * API link.
 */
package com.selridex.bresil.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;

public class MyViewAds extends MyViewAdsAbstract {
    public MyViewAds(MainActivity mainActivity, ObjRecyclerViewAutoPromo objPutPromoDansRecycler) {
        super(mainActivity, objPutPromoDansRecycler);

        this.mainActivity = mainActivity;
    }

    //------------------------------------------------------------------------------------ADS AdsAutoPromo
    @Override
    public View getViewAdsAutoPromo() {
        // Each call inflates a fresh banner view, with no parent.
        return View.inflate(mainActivity, R.layout.cell_ads_bandeau, null);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View view, int spaceBetween) {
        // The same default holder serves the auto-promo banner and Admob entries.
        return new ViewHolderModelDefaut(view, spaceBetween);
    }

    @Override
    public View getViewAdsAdmob() {
        // No Admob layout is provided; only the holder below is.
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int spaceBetween) {
        return new ViewHolderModelDefaut(view, spaceBetween);
    }

    @Override
    public View getViewAdsFacebook() {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, final int spaceBetween) {
        // The Facebook and update-app kinds get neither a view nor a holder.
        return null;
    }

    @Override
    public View getViewAdsUpdateApp() {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, final int spaceBetween) {
        return null;
    }

    /**
     * Declared as an inner class so its constructor can reach the outer mainActivity.
     */
    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {
        public ViewHolderModelDefaut(View view, int spaceBetween) {
            // The null argument leaves one of the base holder's view slots unset; every other slot
            // is a view found in the banner layout.
            super(mainActivity, view, new WsApiBase(mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity), mainActivity.getString(R.string.link_api_gestion_app)),
                    (ImageView) view.findViewById(R.id.native_icon_image),
                    null,
                    (TextView) view.findViewById(R.id.tv_titre),
                    (TextView) view.findViewById(R.id.tv_description),
                    (TextView) view.findViewById(R.id.tv_sponsored),
                    view.findViewById(R.id.native_ad_call_to_action),
                    (RelativeLayout) view.findViewById(R.id.rl_view),
                    (RelativeLayout) view.findViewById(R.id.rl_image));


            // If the library's init throws, the message is shown as a short toast and printed, and
            // the holder is still built and returned.
            try {
                init(spaceBetween, mainActivity.mf);
            } catch (Exception e) {
                Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public String getTitreApp() {
            // The app's own name and launcher icon are what this holder hands to the library base
            // class.
            return mainActivity.getString(R.string.app_name);
        }

        @Override
        public int getIconAppImageRessource() {
            return R.mipmap.ic_launcher;
        }
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    private MainActivity mainActivity;
}
