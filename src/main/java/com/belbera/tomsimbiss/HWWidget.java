/*
 * Holds a widget's type, two tag lists, default width and height, and its sizing and visibility
 * flags; the full constructor stores these as passed.
 */
package com.belbera.tomsimbiss;

import java.util.ArrayList;

class HWWidget {

    public int Type;
    public ArrayList<HWTagItem> TagList;
    public ArrayList<HWTagItem> CreateTags;
    public int DefWidth;
    public int DefHeight;
    public boolean HSizable;
    public boolean VSizable;
    public boolean ShowMe;
    public boolean HaveTableLayout;
    /**
     * Neither constructor sets this, so it stays false until assigned directly.
     */
    public boolean RootObject;

    /**
     * Leaves every field at its Java default (0, null or false) for the caller to fill in.
     */
    HWWidget()
    {
    } // HWWidget

    HWWidget(int theType,
             ArrayList<HWTagItem> theTagList,
             ArrayList<HWTagItem> theCreateTags,
             int theDefWidth,
             int theDefHeight,
             boolean theHSizable,
             boolean theVSizable,
             boolean theShowMe,
             boolean theHaveTableLayout)
    {
        Type = theType;
        TagList = theTagList;
        CreateTags = theCreateTags;
        DefWidth = theDefWidth;
        DefHeight = theDefHeight;
        HSizable = theHSizable;
        VSizable = theVSizable;
        ShowMe = theShowMe;
        HaveTableLayout = theHaveTableLayout;
    } // HWWidget

} // HWWidget
