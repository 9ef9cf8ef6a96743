/*
 * Adapts the Adman library's base view so its layout comes from a caller-supplied
 * CustomAdmanViewBindFactory and is drawn into the given container, and factory() returns that
 * same factory.
 */
package com.obtalin.ravenesslibraryinstreamatic.code;

import android.app.Activity;
import android.view.ViewGroup;

import com.instreamatic.adman.view.IAdmanViewBundleFactory;
import com.instreamatic.adman.view.core.BaseAdmanView;

public class CustomAdmanView extends BaseAdmanView {

    private IAdmanViewBundleFactory factory;

    public CustomAdmanView(Activity activity, CustomAdmanViewBindFactory factory, ViewGroup target) {
        super(activity);
        this.factory = factory;
        setTarget(target);
    }

    @Override
    public IAdmanViewBundleFactory factory() {
        return factory;
    }
}
