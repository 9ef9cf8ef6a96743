package com.selridex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.jalretor.radiolib.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.gestionapp.grpd.GrpdPage1;

/**
 * First consent page; the only addition to the base page is drawing the app logo.
 */
public class MyGrpdPage1 extends GrpdPage1 {
    public MyGrpdPage1(View root, Typeface tfRegular, Typeface tfBold, Context context, int image_resource_logo, String myAppName, BddParam bddParam) {
        super(root, tfRegular, tfBold, context, image_resource_logo, myAppName, bddParam);
    }

    /**
     * The layout must contain R.id.iv_logo from the radiolib resources. Otherwise findViewById
     * gives null and this throws.
     */
    @Override
    public void myInit() {
        ((ImageView) root.findViewById(R.id.iv_logo)).setImageResource(image_resource_logo);
    }
}
