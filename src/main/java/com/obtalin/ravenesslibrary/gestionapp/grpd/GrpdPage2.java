package com.obtalin.ravenesslibrary.gestionapp.grpd;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.obtalin.ravenesslibrary.divers.BddParam;

/**
 * Second consent page (personalised ads): the same views and buttons as the first.
 */
public abstract class GrpdPage2 extends GrpdPage1 {
    /**
     * This class adds nothing. All behaviour, including the myInit call, comes from GrpdPage1.
     */
    public GrpdPage2(View root, Typeface tfRegular, Typeface tfBold, Context context, int image_resource_logo, String myAppName, BddParam bddParam) {
        super(root, tfRegular, tfBold, context, image_resource_logo, myAppName, bddParam);
    }
}
