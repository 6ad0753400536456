/*
 * Holds a toolbar's view mode, item list and menu list, which the constructor stores as passed, so
 * they are shared with the caller rather than copied.
 */
package com.belbera.tomsimbiss;

import java.util.ArrayList;

class HWToolbar {

    int ViewMode;
    ArrayList<HWToolbarItem> Items;
    ArrayList<HWMenuItem> TBMenu;

    HWToolbar(int theViewMode,
            ArrayList<HWToolbarItem> theItems,
            ArrayList<HWMenuItem> theTBMenu)
    {
        ViewMode = theViewMode;
        Items = theItems;
        TBMenu = theTBMenu;
    }

} // HWToolbar
