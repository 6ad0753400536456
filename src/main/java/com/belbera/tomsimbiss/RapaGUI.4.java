package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class RapaGUI {
    public static Object doMethodEntry(final Object object,final ArrayList<Object> arguments) {
        Object returnval=null;

        try {
            // Any exception from doMethod is logged and turned into a null result, so callers
            // cannot tell a failure from a method that returns nothing.
            returnval=doMethod(object,arguments);
        } catch(Exception e) {
            String exception = e.getMessage();
            Log.v("Hollywood","*** DOMETHOD() CAUGHT AN EXCEPTION: "+exception);
            returnval=null;
        }

        return returnval;
    }

    public static void doRapaGUIEvent(final View view,final int type,final int data) {
        HWTagItem tag_item = findWidgetTag(view,type);
        if(tag_item!=null) {
            // Each pending ignore swallows exactly one event, which lets programmatic changes skip
            // the callback; only when the count is 0 does the callback run.
            if(tag_item.IgnoreCount>0) {
                tag_item.IgnoreCount--;
            } else {
                // ObjectData of an event tag must hold a Long, or the cast throws.
                runEventCallback((Long) tag_item.ObjectData,data);
            }
        }
    }

    /**
     * Uses the system density and truncates: 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(final int dp) {
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

    /**
     * titles and icons must have at least as many entries as pages, indexed in parallel.
     */
    private static void fillTabWidget(final TabHost tabhost,final ArrayList<View> pages,final ArrayList<String> titles,final ArrayList<BitmapDrawable> icons) {
        for (int num_pages=0;num_pages<pages.size();num_pages++) {
            addTab(tabhost,num_pages,pages.get(num_pages),titles.get(num_pages),icons.get(num_pages),false);
        }
    }

    /**
     * Depth-first search that descends only into nested LinearLayouts. A button without the hint
     * tag reads as 0, so hint 0 also matches untagged buttons.
     */
    private static Button findButtonHint(final LinearLayout lay,final int hint) {
        for (int index=0;index<lay.getChildCount();index++) {
            View v = lay.getChildAt(index);
            if (v instanceof Button) {
                // Button tags must be HWWidget or null, or the cast throws.
                HWWidget hw = (HWWidget) v.getTag();
                if (hw != null) {
                    if (HWTagItem.GetTagItem(hw.CreateTags, -2147483414, 0) == hint) {
                        return (Button) v;
                    }
                }
            } else if(v instanceof LinearLayout) {
                Button b = findButtonHint((LinearLayout) v,hint);
                if (b!=null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first; 0 means no surface was found, so a surface whose OSD is 0 is passed over and
     * the search continues.
     */
    public static long findHollywoodWidget(final ViewGroup layout) {
        for (int index=0;index<layout.getChildCount();index++) {
            View v=layout.getChildAt(index);
            if (v instanceof HollywoodSurface) {
                return ((HollywoodSurface) v).getOSD();
            } else if (v instanceof ViewGroup) {
                long retval = findHollywoodWidget((ViewGroup) v);
                if (retval != 0) {
                    return retval;
                }
            }
        }
        return 0;
    }

    public static HWTagItem findWidgetTag(final View view,final int tag) {
        // Returns the first item with a matching tag, or null when the view has no HWWidget or no
        // tag list.
        HWWidget hw=(HWWidget) view.getTag();
        if (hw!=null) {
            if(hw.TagList!=null) {
                for(int index=0;index<hw.TagList.size();index++) {
                    HWTagItem item=hw.TagList.get(index);
                    if (item.Tag == tag) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        // Reads the theme's action bar size attribute, not the height of an actual bar.
        HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data,HollywoodActivity.getContext().getResources().getDisplayMetrics());
    }

    // Reads an attribute of a widget; the result is an Integer or a String
    public static Object getAttr(final Object obj,final int attr) {
        int retval;
        String textval = null;
        ArrayList<Object> mapped_object = new ArrayList<>();

        // mapObject is expected to put the view at index 0 and its attached data at index 1.
        HWWidget hw = mapObject(obj, mapped_object);
        View view = (View) mapped_object.get(0);
        Object data = mapped_object.get(1);

        switch (attr) {
            case -2143145417: {
                int height = view.getHeight(); // in pixels
                retval = pxToDp(height);
                return new Integer(retval);
            }
            case -2143111780: {
                int width = view.getWidth(); // in pixels
                retval = pxToDp(width);
                return new Integer(retval);
            }
            case -2143144351:
                // Inverted sense: 1 when disabled, 0 when enabled.
                retval = view.isEnabled()?0:1;
                return new Integer(retval);
            case -2143151938:
            case -2143117085: {
                HWMenuItem menuitem=(HWMenuItem) data;
                return menuitem.Name;
            }
            case -2143136214: {
                retval = 0;
                HWMenuItem menuitem=(HWMenuItem) data;
                if ((menuitem.Flags & 2)!=0) {
                    retval=1;
                }
                return new Integer(retval);
            }
            case -2143113713: {
                retval = 1;
                HWMenuItem menuitem=(HWMenuItem) data;
                // Flag 4 set reports 0, otherwise 1.
                if ((menuitem.Flags & 4)!=0) {
                    retval=0;
                }
                return new Integer(retval);
            }
            case -2143103822:
            case -2143093797:
            case -2143093082: {
                MyScrollCanvas canvas = (MyScrollCanvas) view;
                if (attr == -2143103822) {
                    // Position is read along the canvas's own scroll axis; with auto-scale all
                    // three values are converted from px to dp.
                    retval = canvas.isHoriz()?canvas.getScrollX():canvas.getScrollY();
                } else if (attr == -2143093797) {
                    retval = canvas.getMUIEntries();
                } else {
                    retval = canvas.getMUIVisible();
                }
                if(canvas.isAutoScale()) {
                    retval=pxToDp(retval);
                }
                return new Integer(retval);
            }
            case -2143113670:
            case -2143096611:
                retval = ((ProgressBar) view).getProgress();
                return new Integer(retval);
            case -2143109925:
            case -2143103094:
                retval = ((ProgressBar) view).getMax();
                return new Integer(retval);
            case -2143152248: {
                Spinner spinner = (Spinner) view;
                retval = spinner.getSelectedItemPosition();
                return new Integer(retval);
            }
            case -2147483047:
            case -2147483046:
            case -2147483045: {
                retval = 0;
                if (data instanceof TextView) {
                    switch (attr) {
                        case -2147483047:
                            textval = (String) HWTagItem.FindTagItem(hw.CreateTags, -2147483044).ObjectData;
                            break;
                        case -2147483046:
                            // Pixel size divided by scaledDensity gives sp, truncated: 42 px at
                            // 2.625 gives 16.
                            retval = (int) (((TextView) view).getTextSize() / HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);
                            break;
                        case -2147483045: {
                            TextView textview = (TextView) view;
                            int style = textview.getTypeface().getStyle();
                            int paintflags = textview.getPaintFlags();
                            // Style bits are 1 bold, 2 italic, 4 underline and 8 monospace; paint
                            // flag 8 is Paint's underline flag.
                            if ((style & Typeface.BOLD) != 0) {
                                retval |= 1;
                            }
                            if ((style & Typeface.ITALIC) != 0) {
                                retval |= 2;
                            }
                            if ((paintflags & 8) != 0) {
                                retval |= 4;
                            }
                            // Monospace is recognised only by equality with a newly created plain
                            // monospace typeface.
                            if (textview.getTypeface().equals(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL))) {
                                retval |= 8;
                            }
                            break;
                        }
                    }
                } else {
                    // Without a text view the values come from the creation tags, and a missing
                    // tag leaves 0.
                    HWTagItem tagitem2 = HWTagItem.FindTagItem(hw.CreateTags, attr);
                    if (tagitem2 != null) {
                        if (attr == -2147483047) {
                            textval = (String) tagitem2.ObjectData;
                        } else {
                            retval = tagitem2.Data;
                        }
                    }
                }
                // The font name falls back to "n/a" when none was found.
                if (attr == -2147483047) {
                    return (textval != null) ? textval : "n/a";
                }
                return new Integer(retval);
            }
            case -2147483035: {
                HWTagItem tagitem = HWTagItem.FindTagItem(hw.CreateTags, -2147483035);
                retval = tagitem.Data;
                return new Integer(retval);
            }
            case -1392496599: {
                WebView web=(WebView) view;
                textval = web.getUrl();
                return textval;
            }
            case -2147483523: {
                WebView web=(WebView) view;
                retval = web.canGoBack() ? 1 : 0;
                return new Integer(retval);
            }
            case -1392496636: {
                WebView web=(WebView) view;
                textval = web.getTitle();
                return textval;
            }
            case -2147483524: {
                WebView web=(WebView) view;
                retval = web.canGoForward() ? 1 : 0;
                return new Integer(retval);
            }
            case -1392496635: {
                WebView web=(WebView) view;
                return "unimplemented";
            }

            case -2143118424: {
                retval = 0;
                // Only VISIBLE counts; INVISIBLE and GONE both give 0.
                if(view.getVisibility()==View.VISIBLE) {
                    retval=1;
                }
                return new Integer(retval);
            }
            case -2143135674:
            case -2143130523:
            case -2143126426:
            case -2143101778: {
                retval = 0;
                // For a window the x position is always 0 and y is the action bar height. Width
                // and height come from the visible display frame, with the action bar taken off
                // the height: a 1920 px frame with a 147 px bar gives 1773 px before dp
                // conversion.
                if(data instanceof LinearLayout) {
                    int add=0;

                    ActionBar abar=HollywoodActivity.mSingleton.getSupportActionBar();
                    if (abar!=null) {
                        add=abar.getHeight(); // will return the height in pixels
                    }
                    switch(attr) {
                        case -2143130523:
                            return new Integer(retval);
                        case -2143126426:
                            retval=add;
                            break;
                        case -2143101778: {
                            Rect r = new Rect();
                            HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                            retval=r.width();
                            break;
                        }
                        case -2143135674: {
                            Rect r = new Rect();
                            HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                            retval=r.height()-add; // minus actionbar
                            break;
                        }
                    }
                    retval=pxToDp(retval);
                    return new Integer(retval);
                }
                if(data instanceof AlertDialog) {
                    AlertDialog dialog=(AlertDialog)data;
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    // Width and height here may be the MATCH_PARENT (-1) or WRAP_CONTENT (-2)
                    // constants rather than pixels, and they still pass through pxToDp.
                    wmlp.copyFrom(dialog.getWindow().getAttributes());

                    switch(attr) {
                        case -2143130523:
                            retval=wmlp.x;
                            break;
                        case -2143126426:
                            retval=wmlp.y;
                            break;
                        case -2143101778:
                            retval=wmlp.width;
                            break;
                        case -2143135674:
                            retval=wmlp.height;
                            break;
                    }
                    retval=pxToDp(retval);
                    return new Integer(retval);
                }
                // Any other kind of data reports 0 for all four attributes.
                return new Integer(retval);
            }
            case -2143106309: {
                retval = ((MyListViewArrayAdapter) ((ListView) view).getAdapter()).getSortColumn();
                return new Integer(retval);
            }
            case -2143143724: {
                retval = ((ListView)view).getFirstVisiblePosition();
                return new Integer(retval);
            }
            case -2143151841: {
                // Difference of the last and first visible positions: first 3 and last 9 give 6.
                retval = ((ListView)view).getLastVisiblePosition() - ((ListView) view).getFirstVisiblePosition();
                return new Integer(retval);
            }
            case -2143152556: {
                retval = ((MyListViewArrayAdapter) ((ListView) view).getAdapter()).getRows().size();
                return new Integer(retval);
            }
            case -2143143652: {
                ListView list = (ListView) view;
                HWTagItem tagitem = findWidgetTag(view, -2147483418);
                retval = tagitem.Data;
                return new Integer(retval);
            }
            case -2147483012: {
                ListView list = (ListView) view;
                HWTagItem tagitem = findWidgetTag(view, -2147483009);
                int col = tagitem.Data;
                retval = ((MyListViewArrayAdapter) list.getAdapter()).getSortOrder(col);
                return new Integer(retval);
            }
            case -2147483602: {
                TabHost host = (TabHost) view;
                retval = host.getTabWidget().getTabCount();
                return new Integer(retval);
            }
            case -2143141479: {
                TabHost host = (TabHost) view;
                // Reports -1 when the tab host has no tabs.
                if (host.getTabWidget().getTabCount() <= 0) {
                    retval = -1;
                } else {
                    retval = host.getCurrentTab();
                }
                return new Integer(retval);
            }
            case -2147483574: {
                // The host and tab index come from the runtime tag list, while the tab names come
                // from the host's creation tags.
                TabHost host = (TabHost) HWTagItem.GetObjectTagItem(hw.TagList, -2147483410);
                int tabindex = HWTagItem.GetTagItem(hw.TagList, -2147483409);
                HWWidget hw2 = (HWWidget) host.getTag();
                ArrayList<?> tabnames = (ArrayList<?>) HWTagItem.GetObjectTagItem(hw2.CreateTags, -2143119380);

                return tabnames.get(tabindex);
            }
            case -2147483542:
            case -2143094564: {
                // Type 46 reads the live text; the others return the stored creation tag.
                if (hw.Type == 46) {
                    String listtext = ((TextView) view).getText().toString();
                    return listtext;
                }
                HWTagItem tagitem2 = HWTagItem.FindTagItem(hw.CreateTags, attr);
                return tagitem2.ObjectData;
            }
            case -2147483416:
            case -2143113923: {
                HWTagItem tagitem2 = HWTagItem.FindTagItem(hw.CreateTags, attr);
                return tagitem2.ObjectData;
            }
            case -2147483586:
            case -2143157652:
            case -2143121411: {
                return ((TextView) view).getText().toString();
            }
            case -2147483392: {
                int orientation = HollywoodActivity.mSingleton.getCurrentOrientation();
                retval = 0;
                // Only orientations 1 and 2 are passed through; anything else reports 0.
                if (orientation == 1) {
                    retval = 1;
                } else if (orientation == 2) {
                    retval = 2;
                }
                return new Integer(retval);
            }
            case -2147483427:
                // Combo boxes backed by an AutoCompleteTextView count adapter entries; anything
                // else must be a Spinner.
                if (view instanceof AutoCompleteTextView) {
                    AutoCompleteTextView combo=(AutoCompleteTextView) view;
                    retval=combo.getAdapter().getCount();
                } else {
                    Spinner combo=(Spinner)view;
                    retval=combo.getCount();
                }
                return new Integer(retval);
            case -2061826159:
            case -1392508862:
                retval = Selection.getSelectionStart(((EditText)view).getText());
                // A missing cursor (-1) is reported as 0.
                if(retval!=-1) {
                    return new Integer(retval);
                }
                return new Integer(0);
            case -2061826153:
            case -2061826152: {
                int start = Selection.getSelectionStart(((EditText) view).getText());
                int end = Selection.getSelectionEnd(((EditText) view).getText());
                // The positions are swapped when start is before end, so start ends up larger
                // either way; with start 2 and end 7 they swap, while a reversed selection (start
                // 7, end 2) is left as it is. Both give 2 for -2061826153 and 7 for the other. No
                // selection, or an empty one, yields -1.
                if(start!=-1 && end!=-1 && start!=end) {
                    if(start<=end) {
                        int temp=end;end=start;start=temp;
                    }
                    // start now holds the larger, end the smaller position
                    retval = (attr == -2061826153) ? end : start;
                } else {
                    retval = -1;
                }
                return new Integer(retval);
            }
            case -1392508908: {
                int start = Selection.getSelectionStart(((EditText) view).getText());
                int end = Selection.getSelectionEnd(((EditText) view).getText());
                retval = 0;
                // 1 only for a non-empty selection.
                if(start!=-1 && end!=-1 && start!=end) {
                    retval = 1;
                }
                return new Integer(retval);
            }
            case -1392508910:
            case -1392508909:
                // Always 0 for these attributes.
                retval = 0;
                return new Integer(retval);
            case -1392508899:
            case -1392508900:
            case -1392508882:
            case -1392508898: {
                int start = Selection.getSelectionStart(((EditText) view).getText());
                int end = Selection.getSelectionEnd(((EditText) view).getText());

                retval = 0;

                // Collects every span that overlaps the selection, so a span covering only part of
                // the range still sets the result to 1. The editable text must be a
                // SpannableStringBuilder for this cast.
                Object[] styles = ((SpannableStringBuilder)((EditText) view).getText()).getSpans(start, end, Object.class);

                for(int count=0;count<styles.length;count++) {
                    if(styles[count] instanceof StyleSpan) {
                        StyleSpan stylespan = (StyleSpan) styles[count];
                        // A BOLD_ITALIC span matches neither case and so counts as neither bold
                        // nor italic.
                        switch(stylespan.getStyle()) {
                            case Typeface.NORMAL:
                                continue;
                            case Typeface.BOLD:
                                if(attr==-1392508900) {
                                    retval=1;
                                }
                                break;
                            case Typeface.ITALIC:
                                if(attr==-1392508899) {
                                    retval=1;
                                }
                                break;
                        }
                    } else if(styles[count] instanceof UnderlineSpan) {
                        if(attr==-1392508898) {
                            retval=1;
                            continue;
                        }
                    } else if(styles[count] instanceof ForegroundColorSpan) {
                        ForegroundColorSpan fgspan=(ForegroundColorSpan) styles[count];
                        if(attr==-1392508882) {
                            // Alpha is dropped, so 0xFF336699 reports 0x336699; if several color
                            // spans overlap, the last one returned by getSpans wins.
                            retval = fgspan.getForegroundColor()&0xffffff;
                            continue;
                        }
                    }
                }
                return new Integer(retval);
            }
            case -2143104662:
            case -1392508926: {
                boolean raw = HWTagItem.GetBoolTagItem(hw.CreateTags, (attr == -1392508926) ? -2147483548 : -2147483549);

                return getText((TextView) view, 0, -1, raw, null, 0);
            }
            case -2143125809:
            case -1392508851: {
                EditText edit = (EditText) view;
                textval = edit.getHint().toString();
                return textval;
            }
            case -2143116796: {
                ColorDrawable colordrawable = (ColorDrawable) view.getBackground();
                // Background must be a ColorDrawable; alpha is dropped from the color.
                retval = colordrawable.getColor()&0xffffff;
                return new Integer(retval);
            }
            case -1392508853: {
                MyEditText edit = (MyEditText) view;
                retval = edit.getTextWatcher().getChangeFlag() ? 1 : 0;
                return new Integer(retval);
            }
            case -2143132341: {
                retval = ((CompoundButton) view).isChecked() ? 1 : 0;
                return new Integer(retval);
            }
            case -2143118527: {
                RadioGroup rg = (RadioGroup) view;
                // RadioGroup returns -1 when no button is checked.
                retval = rg.getCheckedRadioButtonId();
                return new Integer(retval);
            }
            case -2143122784: {
                // A window counts as open only while it is in mOpenWindows.
                retval = HollywoodActivity.mOpenWindows.contains(view)?1:0;

                return new Integer(retval);
            }
            case -2143122129: {
                retval = 0;
                // Active means it is the very object currently set as content view.
                if (HollywoodActivity.mCurrentContentView==view) {
                    retval = 1;
                }
                return new Integer(retval);
            }
            case -19857357: {
                CharSequence text = ((TextView)view).getText();
                SpannableStringBuilder s = new SpannableStringBuilder(text);
                // Only the first URL span is returned.
                URLSpan spans[] = s.getSpans(0, text.length(), URLSpan.class);
                textval=spans[0].getURL();
                return textval;
            }
            case -2143099900: {
                retval = 0;
                return new Integer(retval);
            }
            // Unknown attributes give null.
            default:
                return null;
        }
    }
}
