/*
 * Base activity whose onCreate runs the superclass setup, applies ActivityInitializer with options
 * built from this activity, then calls the subclass's setupViews and finally setupLayout.
 * setupLayout builds the root layout through createRootLayout.
 */
package org.cyvirix.lib.operation.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import common.base.lib.init.ActivityInitializer;
import common.base.lib.init.InitOptions;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public abstract class ActivityTemplate extends FragmentActivityTemplate {

    protected abstract void setupViews();

    protected abstract LinearLayout createRootLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.apply(this, InitOptions.from(this));
        setupViews();
        setupLayout();
    }

    protected void setupLayout() {
        createRootLayout();
    }
}
