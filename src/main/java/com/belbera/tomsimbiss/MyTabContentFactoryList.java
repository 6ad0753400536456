package com.belbera.tomsimbiss;

import android.view.View;
import android.widget.TabHost;

/**
 * Every tab gets the same view from setView; createTabContent returns null until setView is
 * called.
 */
class MyTabContentFactoryList implements TabHost.TabContentFactory {
    private View theView;

    @Override
    public View createTabContent(String s) {
        // We only have one content view within all possible tabs so we simply reuse that.
        return theView;
    }

    public void setView(View v) {
        this.theView = v;
    }
}
