/*
 * Fills an in-house ad cell from one of three sources carried by the item, checked in this order:
 * a StartApp native, an update-app campaign, then a self-promotion campaign. The two campaign
 * kinds share the TOPLIST texts and the click handler, and differ only in title and icon. The
 * subclass supplies the app's own title and icon for the update-app case.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.squareup.picasso.Picasso;

/**
 * In-house cell: a self-promotion campaign, an update-app campaign (the app's own name and icon)
 * or a StartApp native. A tap opens the link; a campaign tap is reported to the gestion API.
 */
public abstract class ViewHolderModelAdsDefautAbstract extends ViewHolderModelAdsAbstract {
    private WsApiBase api;
    private ImageView icon;
    private RelativeLayout rl_view;

    public ViewHolderModelAdsDefautAbstract(Activity activity, View view, WsApiBase api, ImageView icon, ImageView imageCover, TextView titre, TextView description, TextView sponsored, View callToAction, RelativeLayout rl_view, RelativeLayout rl_image) {
        super(activity, view, titre, description, sponsored, callToAction);
        this.api = api;
        this.icon = icon;
        this.rl_view = rl_view;
    }

    public abstract String getTitreApp();

    public abstract int getIconAppImageRessource();

    @Override
    public void update(final ObjRecyclerViewAbstract obj) {
        View.OnClickListener onClick;
        // adSa takes precedence: when it is set, the campaign fields are ignored even if present.
        if (obj.adSa != null) {
            titre.setText(obj.adSa.getTitle());
            description.setText(obj.adSa.getDescription());
            // Picasso loads the image asynchronously into icon. This branch sets no sponsored or
            // call-to-action text.
            Picasso.get().load(obj.adSa.getImageUrl()).into(icon);
            onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.adSa.sendClick(activity);
                }
            };
        } else {
            // adUpdateApp wins over adAutoPromo when both are set.
            final Campagne campagne = obj.adUpdateApp != null ? obj.adUpdateApp : obj.adAutoPromo;
            if (obj.adUpdateApp != null) {
                titre.setText(getTitreApp());
                icon.setImageResource(getIconAppImageRessource());
            } else {
                titre.setText(campagne.getTOPLIST().getTitre());
                // With an empty ICONE no load starts, and icon keeps whatever image it already
                // shows.
                if (!campagne.getICONE().equals("")) Picasso.get().load(campagne.getICONE()).into(icon);
            }
            description.setText(campagne.getTOPLIST().getDescription());
            sponsored.setText(campagne.getTOPLIST().getAd());
            if (callToAction instanceof TextView) ((TextView) callToAction).setText(campagne.getTOPLIST().getCallToAction());
            onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.getLINK())));
                    // The campaign ID is reported after the view intent starts, for update-app and
                    // self-promotion alike.
                    GestionApp.clickAutoPromo(api, campagne.getID());
                }
            };
        }
        // The same listener goes on the whole cell and on the call-to-action, so a tap on either
        // has the same effect.
        rl_view.setOnClickListener(onClick);
        callToAction.setOnClickListener(onClick);
    }
}
