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

    private final Typeface regular;
    private final Typeface bold;

    public MyFonts(AssetManager am) {
        regular = Typeface.DEFAULT;
        bold = Typeface.DEFAULT_BOLD;
    }

    public Typeface getDefautRegular() {
        return regular;
    }

    public Typeface getDefautBold() {
        return bold;
    }

    public void setBoldToAll(View v) {
        setFontForAll(v, bold);
    }

    public void setRegularToAll(View v) {
        setFontForAll(v, regular);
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
