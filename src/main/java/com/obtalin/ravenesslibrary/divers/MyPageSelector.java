package com.obtalin.ravenesslibrary.divers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows at most one page at a time; keys are Objects so updateDisplayed(null) stays unambiguous
 * and hides every page.
 */
public class MyPageSelector {

    private final LinkedHashMap<Object, MyPage> pages = new LinkedHashMap<>();

    public void addPage(Object key, MyPage page) {
        pages.put(key, page);
    }

    public void updateDisplayed(Object key) {
        for (Map.Entry<Object, MyPage> e : pages.entrySet()) {
            if (key == null || !key.equals(e.getKey()))
                e.getValue().setDisplayed(false);
        }
        if (key != null && pages.containsKey(key))
            pages.get(key).setDisplayed(true);
    }
}
