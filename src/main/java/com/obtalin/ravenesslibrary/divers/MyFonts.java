package com.obtalin.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Regular and bold faces of the app. No font file is named by the app, so the faces are the
 * system ones.
 */
public class MyFonts {

    public MyFonts(AssetManager am) {
    }

    public Typeface getDefautRegular() {
        return Typeface.DEFAULT;
    }

    public Typeface getDefautBold() {
        return Typeface.DEFAULT_BOLD;
    }

    public void setBoldToAll(View v) {
        setFontForAll(v, getDefautBold());
    }

    public void setRegularToAll(View v) {
        setFontForAll(v, getDefautRegular());
    }

    /**
     * Sets the face on every TextView (Button, EditText...) under v.
     */
    public static void setFontForAll(View v, Typeface tf) {
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(tf);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++)
                setFontForAll(vg.getChildAt(i), tf);
        }
    }
}
