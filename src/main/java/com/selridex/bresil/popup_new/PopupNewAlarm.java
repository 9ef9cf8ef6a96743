package com.selridex.bresil.popup_new;

import android.view.View;

import com.obtalin.ravenesslibrary.divers.MyPage;

/**
 * "New: alarm" announcement popup; it is closed when the alarm page opens.
 */
public class PopupNewAlarm extends MyPage {

    /**
     * All behaviour comes from MyPage; this only binds the popup's root view.
     */
    public PopupNewAlarm(View root) {
        super(root);
    }
}
