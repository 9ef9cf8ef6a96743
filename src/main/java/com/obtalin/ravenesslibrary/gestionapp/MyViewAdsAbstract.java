/*
 * Builds a single ad view outside any list from one ObjRecyclerViewAbstract. getView picks the
 * subclass's view builder by the item's type, passes the result to the matching holder builder,
 * and lets that holder fill the view from the same object. The subclass supplies four view
 * builders and four holder builders. activity and obj are set once in the constructor and read by
 * those hooks.
 */
package com.obtalin.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * One standalone ad view (outside the list) for a native, built from the subclass's view and
 * holder of its kind. The hooks are called by getView only, after construction.
 */
public abstract class MyViewAdsAbstract {
    protected Activity activity;
    protected ObjRecyclerViewAbstract obj;

    public MyViewAdsAbstract(Activity activity, ObjRecyclerViewAbstract obj) {
        this.activity = activity;
        this.obj = obj;
    }

    public abstract View getViewAdsAutoPromo();
    public abstract View getViewAdsAdmob();
    public abstract View getViewAdsFacebook();
    public abstract View getViewAdsUpdateApp();
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View v, int spaceBetween);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int spaceBetween);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int spaceBetween);
    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int spaceBetween);

    /**
     * null when the subclass has no view for this kind of ad.
     */
    public View getView() {
        View view = null;
        ViewHolderModelAdsAbstract holder = null;
        // StartApp items share the self-promotion view and holder, since
        // ViewHolderModelAdsDefautAbstract renders both. An itemType matching no case leaves view
        // and holder null, so getView returns null.
        switch (obj.itemType()) {
            case ObjRecyclerViewAbstract.TYPE_AUTOPROMO:
            case ObjRecyclerViewAbstract.TYPE_STARTAPP:
                view = getViewAdsAutoPromo();
                // The holder gets spaceBetween 0, but init, which would apply it as padding, is
                // never called here. Fonts and padding stay as the view's layout set them.
                if (view != null) holder = getViewHolderAdsAutoPromo(view, 0);
                break;
            case ObjRecyclerViewAbstract.TYPE_ADMOB:
                view = getViewAdsAdmob();
                if (view != null) holder = getViewHolderAdsAdmob(view, 0);
                break;
            case ObjRecyclerViewAbstract.TYPE_FACEBOOK:
                view = getViewAdsFacebook();
                if (view != null) holder = getViewHolderAdsFacebook(view, 0);
                break;
            case ObjRecyclerViewAbstract.TYPE_UPDATE_APP:
                view = getViewAdsUpdateApp();
                if (view != null) holder = getViewHolderAdsUpdateApp(view, 0);
                break;
        }
        // update runs only when the holder is not null, so a subclass that returns a null holder
        // for a real view gets the view back unfilled.
        if (holder != null) holder.update(obj);
        return view;
    }
}
