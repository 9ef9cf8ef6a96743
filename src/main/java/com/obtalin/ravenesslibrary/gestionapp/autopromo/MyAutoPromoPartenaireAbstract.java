/*
 * Drives a partner panel held in a view that is already in the layout. The constructor styles the
 * panel and wires its close button. show fills the texts and icon from the partner campaign's
 * TOPLIST, sets the call-to-action and displays the panel. hide and isVisible only wrap the page's
 * displayed state, and the close button both hides the panel and tells the host through OnEvent.
 */
package com.obtalin.ravenesslibrary.gestionapp.autopromo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.GestionApp;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.squareup.picasso.Picasso;

/**
 * Partner panel (podcast tab) over its layer: the partner campaign's icon and texts; its button
 * opens the partner link and reports the click, the close button hides it.
 */
public abstract class MyAutoPromoPartenaireAbstract extends MyPage {
    private Campagne partenaire;
    private Activity activity;
    /**
     * When not empty, this link replaces the campaign's LINK as the target of the call-to-action.
     */
    private String lienPartenaire;

    public MyAutoPromoPartenaireAbstract(Campagne partenaire, View root, Activity activity, MyFonts mf, String lienPartenaire, final OnEvent onEvent) {
        super(root);
        this.partenaire = partenaire;
        this.activity = activity;
        this.lienPartenaire = lienPartenaire;
        MyFonts.setFontForAll(root, mf.getDefautRegular());
        ((TextView) root.findViewById(R.id.tv_titre)).setTypeface(mf.getDefautBold());
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // hide runs before close, so the panel is already hidden when the host is called.
                onEvent.close();
            }
        });
    }

    /**
     * Can be called again: each call refills the texts and replaces the call-to-action listener,
     * so clicks report through the api of the latest call.
     */
    public void show(final WsApiBase api) {
        ((TextView) root.findViewById(R.id.tv_titre)).setText(partenaire.getTOPLIST().getTitre());
        ((TextView) root.findViewById(R.id.tv_description)).setText(partenaire.getTOPLIST().getDescription());
        TextView callToAction = (TextView) root.findViewById(R.id.native_ad_call_to_action);
        callToAction.setText(partenaire.getTOPLIST().getCallToAction());
        if (!partenaire.getICONE().equals("")) {
            Picasso.get().load(partenaire.getICONE()).into((ImageView) root.findViewById(R.id.native_icon_image));
        }
        callToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With lienPartenaire "" the campaign's LINK opens; with any other value
                // lienPartenaire opens. The reported ID is the campaign's in both cases.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lienPartenaire.equals("") ? partenaire.getLINK() : lienPartenaire)));
                GestionApp.clickAutoPromo(api, partenaire.getID());
            }
        });
        setDisplayed(true);
    }

    public void hide() {
        setDisplayed(false);
    }

    public boolean isVisible() {
        return isDisplayed();
    }

    public interface OnEvent {
        void close();
    }
}
