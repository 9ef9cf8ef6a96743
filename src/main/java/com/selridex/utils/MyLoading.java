/*
 * Connects the MyLoadingAbstract base to this app's loading layout by looking up its views under
 * root.
 */
package com.selridex.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selridex.bresil.R;
import com.obtalin.ravenesslibrary.gestionapp.MyLoadingAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class MyLoading extends MyLoadingAbstract {

    public MyLoading(View root, Typeface tfRegular, Typeface tfBold, ParamGestionApp paramGestionApp, boolean needPubReward, OnEvent onEvent) {
        super(root, tfRegular, tfBold, paramGestionApp, needPubReward, onEvent);
    }

    @Override
    public void initViews() {
        // Fills the inherited pb_loading and ll_button fields, and an id missing from the include
        // leaves its field null.
        pb_loading = (ProgressBar) root.findViewById(R.id.pb_loading);
        ll_button = (LinearLayout) root.findViewById(R.id.ll_button);
    }

    @Override
    public View getBlockMiddle() {
        // Looked up again on every call instead of being cached.
        return root.findViewById(R.id.ll_block_middle);
    }
}
