/*
 * Base holder shared by every kind of ad cell. The constructor stores the four views common to all
 * ad layouts, init styles them and sets the cell's vertical spacing, and each subclass's update
 * writes one ad's content into them.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * Holder of an ad cell: init applies the fonts and the space around the cell, update fills the
 * views from the ad.
 */
public abstract class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {
    protected Activity activity;
    protected TextView titre;
    protected TextView description;
    protected TextView sponsored;
    protected View callToAction;

    protected ViewHolderModelAdsAbstract(Activity activity, View view, TextView titre, TextView description, TextView sponsored, View callToAction) {
        super(view);
        this.activity = activity;
        this.titre = titre;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
    }

    /**
     * The title and a TextView call-to-action get the bold face, while the description and
     * sponsored label get the regular one. A call-to-action that is not a TextView keeps its own
     * look.
     */
    public void init(int spaceBetween, MyFonts mf) {
        titre.setTypeface(mf.getDefautBold());
        description.setTypeface(mf.getDefautRegular());
        sponsored.setTypeface(mf.getDefautRegular());
        if (callToAction instanceof TextView) ((TextView) callToAction).setTypeface(mf.getDefautBold());
        // Only top and bottom padding change, both to spaceBetween pixels, so with 10 two stacked
        // cells sit 20 apart. Left and right padding are kept.
        itemView.setPadding(itemView.getPaddingLeft(), spaceBetween, itemView.getPaddingRight(), spaceBetween);
    }

    public abstract void update(ObjRecyclerViewAbstract obj);
}
