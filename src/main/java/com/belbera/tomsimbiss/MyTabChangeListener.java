/*
 * Sends a fixed RapaGUI event for the view given to setView each time the TabHost tab changes. The
 * tab id is ignored.
 */
package com.belbera.tomsimbiss;

import android.view.View;
import android.widget.TabHost;

class MyTabChangeListener implements TabHost.OnTabChangeListener {
    private View theView;

    @Override
    public void onTabChanged(String s) {
        RapaGUI.doRapaGUIEvent(theView, -2143141479, 0);
    }

    public void setView(View v) {
        this.theView = v;
    }
}
