/*
 * Shows a campaign's self-promotion popup as a dialog that each show call builds from the
 * layer_promo_popup layout. The constructor only stores the campaign, activity and fonts; show
 * builds, fills and displays the dialog, and reports its closing through OnEvent. The dialog
 * cannot be cancelled by back or by a tap outside, so closing goes through its two buttons, and
 * both end in the dismiss listener.
 */
package com.obtalin.ravenesslibrary.gestionapp.autopromo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.squareup.picasso.Picasso;

/**
 * Self-promotion interstitial: a dialog with the campaign's icon and POPUP texts; OK opens the
 * campaign's link, both buttons close it.
 */
public abstract class MyAutoPromoInterAbstract {
    protected Campagne campagne;
    protected Activity activity;
    protected MyFonts mf;

    public MyAutoPromoInterAbstract(Campagne campagne, Activity activity, MyFonts mf) {
        this.campagne = campagne;
        this.activity = activity;
        this.mf = mf;
    }

    public void show(final OnEvent onEvent) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layer_promo_popup);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The regular face is applied to the whole content first; the title is then switched to
        // bold below.
        MyFonts.setFontForAll(dialog.findViewById(android.R.id.content), mf.getDefautRegular());
        ImageView icone = (ImageView) dialog.findViewById(R.id.imageView_icone);
        // An empty ICONE skips the load and leaves the layout's image in place.
        if (!campagne.getICONE().equals("")) {
            Picasso.get().load(campagne.getICONE()).fit().centerCrop().into(icone);
        }
        TextView titre = (TextView) dialog.findViewById(R.id.tv_titre);
        titre.setText(campagne.getPOPUP().getTitre());
        titre.setTypeface(mf.getDefautBold());
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(campagne.getPOPUP().getMessage());
        dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.getLINK())));
                // Dismissing after starting the link still fires onClose, so the host is notified
                // the same way whichever button is pressed.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.button_notok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // onClose fires on each dismissal of this dialog. A later show call builds a new dialog
        // with its own listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onEvent.onClose();
            }
        });
        dialog.show();
    }

    public interface OnEvent {
        void onClose();
    }
}
