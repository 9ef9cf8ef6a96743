package com.obtalin.ravenesslibrary.divers;

import android.view.View;

/**
 * A page or bar of the screen: its root view is shown or hidden. The layout decides the first
 * state; the constructor only keeps the root (no overridable call before the subclass fields exist).
 */
public class MyPage {

    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }
}
