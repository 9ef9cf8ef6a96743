/*
 * Shows an ad's companion image inside a root view and tracks whether that view is shown.
 * Subclasses supply the image, skip and countdown views through the three init methods, which the
 * constructor calls once after it stores the root. setAdTargetSpot loads the image, fires its
 * impression pixel through the WrapperCallUrl and makes the image open the ad's click URL.
 * setTimeLeftInMs updates the countdown text, and setVisible shows or hides the root and tells the
 * OnEvent listener only when it switches between visible and gone.
 */
package com.obtalin.ravenesslibrarytargetspot.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obtalin.ravenesslibrarytargetspot.objet.ResultTargetSpot;
import com.obtalin.ravenesslibrarytargetspot.utils.WrapperCallUrl;
import com.squareup.picasso.Picasso;

public abstract class TargetSpotView {
    /**
     * Must be set through setWrapperCallUrl before setAdTargetSpot for the impression pixel to be
     * sent; otherwise the failure is logged there and skipped.
     */
    WrapperCallUrl wrapperCallUrl;
    public abstract RoundedImageView initImage();
    public abstract View initViewSkip();
    public abstract TextView initTextViewTimeleft();

    public interface OnEvent {
        void display(boolean visible);
    }
    protected OnEvent onEvent;
    RoundedImageView iv_logo;
    View skip;
    public TextView timeleft;
    Context context;
    protected View root;
    /**
     * Used as a drawable resource id, both as the Picasso placeholder and as the image shown when
     * the ad has no image URL.
     */
    int couleur_fond_image;

    public TargetSpotView(final Context context, View vue, OnEvent onEvent, int couleur_fond_image) {
        this.context = context;
        this.onEvent = onEvent;
        this.root = vue;
        // Swallow clicks on the root so they don't reach views underneath
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.couleur_fond_image = couleur_fond_image;
        // These run inside the superclass constructor, before the subclass's own field
        // initializers, so an implementation can rely on root and the constructor arguments but
        // not on its own fields.
        this.skip = initViewSkip();
        this.timeleft = initTextViewTimeleft();

        this.iv_logo = this.initImage();
        skip.setVisibility(View.GONE);
        iv_logo.setVisibility(View.VISIBLE);
    }

    public void setWrapperCallUrl(WrapperCallUrl wrapperCallUrl)
    {
        this.wrapperCallUrl = wrapperCallUrl;
    }

    public void setTimeLeftInMs(int timeLeftInMs) {
        // Integer division plus one gives the displayed seconds: 2500 ms gives 2 + 1 = "3s", 999
        // ms gives "1s", and exactly 1000 ms gives "2s".
        timeleft.setText(String.valueOf(timeLeftInMs / 1000 + 1) + "s");
    }

    public void setAdTargetSpot(final ResultTargetSpot.AdTargetSpot adTargetSpot) {
        String imageUrl = adTargetSpot.getImageUrl();
        if (!imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).placeholder(couleur_fond_image).fit().centerCrop().into(iv_logo);
            try {
                // The impression pixel is sent only on this branch, when there is an image URL to
                // load.
                String urlImpression = adTargetSpot.getImagePixelImpression();
                if (!urlImpression.isEmpty()) {
                    wrapperCallUrl.execute(urlImpression);
                }
            } catch (Exception e) {
                Log.d("MY_DEBUG_TARGETSPOT" ,"TargetSpotView.setAdTargetSpot.urlImpression.e=" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            iv_logo.setImageResource(couleur_fond_image);
        }

        iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read when the image is clicked; an empty string makes the click do
                // nothing.
                String imageClickUrl = adTargetSpot.getImageClickUrl();
                if (!imageClickUrl.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(imageClickUrl));
                    context.startActivity(browserIntent);
                }
            }
        });
    }


    public void setVisible(boolean visible) {
        // Only notify when the visibility actually changes
        boolean hasToCallEvent = (visible && root.getVisibility() == View.GONE) || (!visible && root.getVisibility() == View.VISIBLE);

        // The check above uses the state from before this change; a root left INVISIBLE matches
        // neither case, so setting it either way sends no event.
        root.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (hasToCallEvent) {
            onEvent.display(visible);
        }
    }
}
