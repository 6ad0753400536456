package com.belbera.tomsimbiss;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RapaGUI {
    private static int comboBoxCount;

    // ============================================================
    // Object getAttrEntry(obj,tag).
    // Like getAttr() but returns null if getAttr() throws.
    // ============================================================
    public static Object getAttrEntry(final Object obj, final int tag) {
        Object value = null;
        try {
            value = getAttr(obj, tag);
        } catch (Exception e) {
            Log.v("Hollywood", "*** GETATTR() CAUGHT AN EXCEPTION: " + e.getMessage());
        }
        // A null result can mean either an exception or a genuine null from getAttr().
        return(value);
    }

   
    // ============================================================
    // View getGroupChild(gptr).
    // Returns the first descendant of group gptr that has a HWWidget
    // tag or null if none is found.
    // ============================================================
    private static View getGroupChild(LinearLayout group, int index) {
        View child = group.getChildAt(index);
        // The child itself is checked before its own children, so a tagged layout is returned
        // rather than searched.
        if (((HWWidget) child.getTag()) != null)
            return(child);
        if (child instanceof LinearLayout) {
            LinearLayout lChild = (LinearLayout) child;
            for (int i = 0; i < lChild.getChildCount(); ++i) {
                View foundChild = getGroupChild(lChild, i);
                if (foundChild != null)
                    return(foundChild);
            }
        }
        return(null);
    }

    // ============================================================
    // int getGroupHAlign().
    // Returns the horizontal gravity setting of a group.
    // ============================================================
    private static int getGroupHAlign(ArrayList<HWTagItem> tagList) {
        // If the tag is missing the value is 1, which means centred; values outside 0..2 are
        // passed through unchanged as gravity.
        int value = HWTagItem.GetTagItem(tagList, -2143105948, 1);
        switch (value) {
        case 0: // left
            return(Gravity.LEFT);
        case 1: // center
            return(Gravity.CENTER_HORIZONTAL);
        case 2: // right
            return(Gravity.RIGHT);
        default:
            return(value);
        }
    }

    // ============================================================
    // int getGroupVAlign().
    // Returns the vertical gravity setting of a group.
    // ============================================================
    private static int getGroupVAlign(ArrayList<HWTagItem> tagList) {
        // If the tag is missing the value is 1, which means centred; values outside 0..2 are
        // passed through unchanged as gravity.
        int value = HWTagItem.GetTagItem(tagList, -2143109112, 1);
        switch (value) {
        case 0: // top
            return(Gravity.TOP);
        case 1: // center
            return(Gravity.CENTER_VERTICAL);
        case 2: // bottom
            return(Gravity.BOTTOM);
        default:
            return(value);
        }
    }

    // ============================================================
    // String getText(id,startx,endx,ansi).
    // ============================================================
    private static String getText(TextView tid, int px1, int px2, boolean ansi, String addText, int addX) {
        // Get formatted string
        CharSequence chars = tid.getText();
        Spanned spans = null;
        String str;
        if (chars instanceof Spanned) {
            spans = (Spanned) chars;
            str = spans.toString();
        } else {
            str = chars.toString();
        }
        // Cut string
        int strLen = str.length();
        // A px2 of -1 means up to the end of the text; both ends are then clamped into the string.
        if (px2 == -1)
            px2 = strLen;
        if (px1 < 0)
            px1 = 0;
        if (px2 > strLen)
            px2 = strLen;
        if (!ansi)
            return(str.substring(0, strLen));
        String cutStr = "";
        if (spans == null)
            return("");
        boolean bold, italic, underlined, doPut, inserted;
        int redColor, greenColor, blueColor, prevColor, nextColor;
        bold = italic = underlined = inserted = false;
        // A prevColor of -1 means no colour code has been written yet, so uncoloured text before
        // the first coloured character emits none.
        prevColor = nextColor = -1;
        for (int ptr = px1; ptr < px2; ++ptr) {
            // These are the spans overlapping the single character at ptr.
            Object[] stylesHere = spans.getSpans(ptr, ptr + 1, Object.class);
            nextColor = prevColor;
            boolean bold2 = false, italic2 = false, underlined2 = false;
            for (int i = 0; i < stylesHere.length; ++i) {
                if (stylesHere[i] instanceof StyleSpan) {
                    switch (((StyleSpan) stylesHere[i]).getStyle()) {
                    case Typeface.BOLD:
                        bold2 = true;
                        break;
                    case Typeface.ITALIC:
                        italic2 = true;
                        break;
                    }
                } else if (stylesHere[i] instanceof UnderlineSpan) {
                    underlined2 = true;
                } else if (stylesHere[i] instanceof ForegroundColorSpan) {
                    nextColor = ((ForegroundColorSpan) stylesHere[i]).getForegroundColor() & 0xffffff; // No alpha
                } else if (prevColor != -1) // Default in-span color
                    nextColor = 0;
            }
            doPut = false;
            if (addText != null && addX == ptr)
                doPut = true;
            // A reset clears all three styles at once, so the flags are cleared and any style
            // still active on this character is re-emitted below.
            if ((bold && !bold2) || (italic && !italic2) || (underlined && !underlined2) || doPut) {
                cutStr += "\u001bn";
                bold = italic = underlined = false;
            }
            // Inserted text goes in front of the character at addX, in black. prevColor becomes 0
            // so the next coloured character writes its colour again.
            if (doPut) {
                cutStr += "\u001bP[000000]" + addText;
                prevColor = 0;
                inserted = true;
            }
            if (nextColor != prevColor) {
                redColor = (nextColor & 0xff0000) >> 16;
                greenColor = (nextColor & 0xff00) >> 8;
                blueColor = (nextColor & 0xff);
                cutStr += String.format("\u001bP[%02x%02x%02x]", redColor, greenColor, blueColor);
                prevColor = nextColor;
            }
            if (bold2 && !bold) {
                cutStr += "\u001bb";
                bold = true;
            }
            if (italic2 && !italic) {
                cutStr += "\u001bi";
                italic = true;
            }
            if (underlined2 && !underlined) {
                cutStr += "\u001bu";
                underlined = true;
            }
            cutStr += str.substring(ptr, ptr + 1);
        }
        // Deal with text left to add
        if (addText != null && !inserted) {
            cutStr += "\u001bn\u001bP[000000]" + addText;
        }
        return(cutStr);
    }
    
    // ============================================================
    // void initialize().
    // Initializes GUI.
    // ============================================================
    public static void initialize() {
        comboBoxCount = 1000;
    }

    public static boolean isToggleOn(String str) {
        // "true" and "on" match in any case, but "1" only matches exactly; every other string
        // gives false.
        if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("on") || str.equals("1"))
            return(true);
        else
            return(false);
    }

    private static void killStyle(SpannableStringBuilder sb, int px1, int px2, boolean bold, boolean italic,
            boolean underlined, boolean colored, int fgColor, Object obj) {
        // Remember obj boundaries
        int objStart = sb.getSpanStart(obj);
        int objEnd = sb.getSpanEnd(obj);
        sb.removeSpan(obj);
        // Reapply style outside obj boundaries
        if (objStart < px1)
            applySpans(sb, objStart, px1, bold, italic, underlined, colored, fgColor);
        if (objEnd > px2)
            applySpans(sb, px2, objEnd, bold, italic, underlined, colored, fgColor);
    }
   
    // ============================================================
    // BitmapDrawable makeDrawable(width,height,blend,sptr).
    // Creates a BitmapDrawable from an ARGB pixel array.
    // ============================================================
    public static BitmapDrawable makeDrawable(int width, int height, boolean blend, int[] sptr) {
        // sptr must hold at least width*height pixels, or createBitmap throws.
        Bitmap image = Bitmap.createBitmap(sptr, width, height, Bitmap.Config.ARGB_8888);
        // If blend is true, the bitmap is marked as having no alpha.
        image.setHasAlpha(!blend);
        return(new BitmapDrawable(HollywoodActivity.getContext().getResources(), image));
    }

    // ============================================================
    // View makeHeaderView(ctags,sortcol,sortorder).
    // ============================================================
    public static View makeHeaderView(ArrayList<HWTagItem> ctags, boolean sortCol, int sortOrder) {
        String title = HWTagItem.GetStringTagItem(ctags, -2147483641);
        int alignment = HWTagItem.GetTagItem(ctags, -2147483470, 0);
        boolean keepWidth = HWTagItem.GetBoolTagItem(ctags, -2147483472);
        TextView textView = new TextView(HollywoodActivity.getContext());
        if (title == null)
            title = "Column";
        // A fixed-width header gets padding. Alignment 1 pads both sides, and any other alignment
        // gets two trailing spaces.
        if (keepWidth)
            title = (alignment == 1) ? " " + title + " " : title + "  ";
        if (sortCol) {
            // Sort order 0 shows an up triangle; any other value shows a down triangle.
            String sortIndicator = (sortOrder == 0) ? "\u25b2" : "\u25bc";
            title += " " + sortIndicator;
        }
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                keepWidth ? LinearLayout.LayoutParams.WRAP_CONTENT : 0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A width of 0 with weight 1 makes headers without a fixed width share the leftover row
        // width equally.
        if (!keepWidth)
            llParams.weight = 1;
        textView.setLayoutParams(llParams);
        textView.setText(title);
        textView.setGravity(mapAlign(alignment));
        return(textView);
    }

    // ============================================================
    // HWWidget mapObject(srcObj,mapList).
    // Adds two entries to mapList: the Android view (or null) and
    // the mapped object. For list items, the view entry is null and
    // the object is the item data taken from the widget's tag list.
    // Returns the HWWidget tag of the view, or null.
    // ============================================================
    private static HWWidget mapObject(Object srcObject, ArrayList<Object> mapList) {
        // Exactly two entries are always added, so mapList stays in view/object pairs.
        HWWidget hwWidget = null;
        if (srcObject instanceof View) {
            View view = (View) srcObject;
            hwWidget = (HWWidget) view.getTag();
            if (hwWidget != null && hwWidget.Type == 2) {
                mapList.add(null); // No Android view for list items
                srcObject = HWTagItem.GetObjectTagItem(hwWidget.TagList, -2147483419);
            } else
                mapList.add(view);
            mapList.add(srcObject);
        } else {
            mapList.add(null);
            mapList.add(srcObject);
        }
        return(hwWidget);
    }
}
