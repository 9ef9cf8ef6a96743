/*
 * Base of a consent page. The constructor fills and styles the app name, blocks taps from passing
 * through, then calls the subclass's myInit; show wires the two buttons and displays the page.
 * Each button hides the page before calling the listener, so the host can show the next page from
 * inside the callback.
 */
package com.obtalin.ravenesslibrary.gestionapp.grpd;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.obtalin.ravenesslibrary.R;
import com.obtalin.ravenesslibrary.divers.BddParam;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;

/**
 * Consent page over its include: the app name, an OK and a not-OK button. GestionApp gives the
 * buttons their meaning (page 1: accept / options, page 2: accept / refuse).
 */
public abstract class GrpdPage1 extends MyPage {
    protected int image_resource_logo;

    public GrpdPage1(View root, Typeface tfRegular, Typeface tfBold, Context context, int image_resource_logo, String myAppName, BddParam bddParam) {
        super(root);
        // The logo resource is stored before myInit runs, so the subclass can use it there.
        this.image_resource_logo = image_resource_logo;
        MyFonts.setFontForAll(root, tfRegular);
        TextView tv_nom_app = (TextView) root.findViewById(R.id.tv_nom_app);
        tv_nom_app.setText(myAppName);
        tv_nom_app.setTypeface(tfBold);
        // swallows the taps meant for the screen underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // myInit is called last, after the fonts are set, so any typeface the subclass applies
        // here is kept.
        myInit();
    }

    public abstract void myInit();

    /**
     * Each call replaces both button listeners, so only the latest onEvent is notified.
     */
    public void show(final OnEvent onEvent) {
        root.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);
                onEvent.onOk();
            }
        });
        root.findViewById(R.id.button_notok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);
                onEvent.onNotOk();
            }
        });
        setDisplayed(true);
    }

    public interface OnEvent {
        void onOk();

        void onNotOk();
    }
}
