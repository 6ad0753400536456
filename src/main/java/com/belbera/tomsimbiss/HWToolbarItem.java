/*
 * Holds one toolbar entry: its text, short and long help, image, spacer flag and two integers,
 * Exclude and Flags, all stored unchanged by the constructor.
 */
package com.belbera.tomsimbiss;

import android.graphics.drawable.BitmapDrawable;

class HWToolbarItem {

    String Text;
    String ShortHelp;
    String LongHelp;
    BitmapDrawable Image;
    boolean IsSpacer;
    int Exclude;
    int Flags;

    HWToolbarItem(String theText,
                  String theShortHelp,
                  String theLongHelp,
                  BitmapDrawable theImage,
                  boolean theIsSpacer,
                  int theExclude,
                  int theFlags)
    {
        Text = theText;
        ShortHelp = theShortHelp;
        LongHelp = theLongHelp;
        Image = theImage;
        IsSpacer = theIsSpacer;
        Exclude = theExclude;
        Flags = theFlags;
    }

} // HWToolbarItem
