/*
 * Lets callers select pages by the Page enum by passing each value's ordinal to MyPageSelector,
 * and forwards null unchanged.
 */
package com.selridex.bresil.page;

import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.divers.MyPageSelector;

public class PageSelector extends MyPageSelector {

    public enum Page {
        CATEGORIE,
        ALARM,
        TIMER,
    }

    public void updateDisplayed(Page page) {
        updateDisplayed((page == null) ? null : page.ordinal());
    }

    public void addPage(Page namePage, MyPage page) {
        addPage(namePage.ordinal(), page);
    }
}
