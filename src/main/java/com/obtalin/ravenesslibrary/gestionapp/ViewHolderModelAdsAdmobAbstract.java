/*
 * Fills an AdMob native cell from the item's UnifiedNativeAd.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * AdMob native cell: the texts of the UnifiedNativeAd, registered on its UnifiedNativeAdView.
 */
public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {
    private UnifiedNativeAdView una;

    public ViewHolderModelAdsAdmobAbstract(Activity activity, View view, ImageView icon, TextView titre, TextView description, TextView sponsored, View callToAction, View mediaView, UnifiedNativeAdView una) {
        super(activity, view, titre, description, sponsored, callToAction);
        this.una = una;
    }

    @Override
    public void update(ObjRecyclerViewAbstract obj) {
        // obj.adAdmob must be set here; this holder reads no other ad field of the item.
        UnifiedNativeAd ad = obj.adAdmob;
        titre.setText(ad.getHeadline());
        description.setText(ad.getBody());
        // setNativeAd comes last, after the texts are written, and binds the ad to its
        // UnifiedNativeAdView for the SDK. The sponsored label and call-to-action text are not set
        // by this method.
        una.setNativeAd(ad);
    }
}
