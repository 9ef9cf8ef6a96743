/*
 * Fills an Audience Network native cell from the item's NativeAd, taking adFb1 when set and
 * otherwise adFb2.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import java.util.Arrays;

/**
 * Audience Network native cell: the texts of the NativeAd, its media and icon registered for clicks.
 */
public abstract class ViewHolderModelAdsFacebookAbstract extends ViewHolderModelAdsAbstract {
    private MediaView media;
    private NativeAdLayout nativeAdLayout;
    private MediaView iconView;

    public ViewHolderModelAdsFacebookAbstract(Activity activity, View view, TextView titre, TextView description, TextView sponsored, View callToAction, RelativeLayout rl_view, LinearLayout adChoicesContainer, MediaView media, NativeAdLayout nativeAdLayout, MediaView iconView, RelativeLayout rl_image) {
        super(activity, view, titre, description, sponsored, callToAction);
        this.media = media;
        this.nativeAdLayout = nativeAdLayout;
        this.iconView = iconView;
    }

    @Override
    public void update(ObjRecyclerViewAbstract obj) {
        NativeAd ad = obj.adFb1 != null ? obj.adFb1 : obj.adFb2;
        titre.setText(ad.getAdvertiserName());
        description.setText(ad.getAdBodyText());
        // registerViewForInteraction hands the ad to the SDK with the layout, the media and icon
        // MediaViews, and the call-to-action as the clickable view. The sponsored label and
        // call-to-action text are not set by this method.
        ad.registerViewForInteraction(nativeAdLayout, media, iconView, Arrays.asList(callToAction));
    }
}
