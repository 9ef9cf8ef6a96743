package com.obtalin.ravenesslibrary.gestionapp;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * Launch overlay shown while GestionApp gets its parameters; the reward button row only shows
 * when a rewarded ad can remove the ads.
 */
public abstract class MyLoadingAbstract extends MyPage {
    protected ProgressBar pb_loading;
    protected LinearLayout ll_button;
    private OnEvent onEvent;

    public MyLoadingAbstract(View root, Typeface tfRegular, Typeface tfBold, ParamGestionApp paramGestionApp, boolean needPubReward, OnEvent onEvent) {
        super(root);
        this.onEvent = onEvent;
        // initViews runs inside this constructor, before the subclass field initializers. It must
        // set pb_loading and ll_button, which are used just below.
        initViews();
        MyFonts.setFontForAll(root, tfRegular);
        // swallows the taps meant for the screen underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        pb_loading.setVisibility(View.VISIBLE);
        ll_button.setVisibility(needPubReward ? View.VISIBLE : View.GONE);
        // The overlay is shown as soon as it is built.
        setDisplayed(true);
    }

    public abstract void initViews();

    public abstract View getBlockMiddle();

    public void forceClose() {
        // Every call notifies onClose, even if the overlay was already hidden.
        setDisplayed(false);
        onEvent.onClose();
    }

    public interface OnEvent {
        void onClose();
    }
}
