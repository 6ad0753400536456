package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import java.util.ArrayList;

/**
 * Every view made here carries an HWWidget as its View tag. The CLASS_ codes below are what
 * HWWidget.Type holds, and what the layout, attribute and method code switch on to decide how a
 * view is sized and handled.
 */
public class RapaGUI {
    public static final int CLASS_APPLICATION = 0;
    public static final int CLASS_WINDOW = 1;
    public static final int CLASS_DIALOG = 2;
    public static final int CLASS_MENUSTRIP = 3;
    public static final int CLASS_MENU = 4;
    public static final int CLASS_MENUITEM = 5;
    public static final int CLASS_VGROUP = 6;
    public static final int CLASS_HGROUP = 7;
    public static final int CLASS_COLGROUP = 8;
    public static final int CLASS_SCROLLGROUP = 9;
    public static final int CLASS_SCROLLCANVAS = 10;
    public static final int CLASS_VIRTGROUP = 11;
    public static final int CLASS_REGISTER = 12;
    public static final int CLASS_VSPLITTER = 13;
    public static final int CLASS_HSPLITTER = 14;
    public static final int CLASS_BUTTON = 15;
    public static final int CLASS_CYCLE = 16;
    public static final int CLASS_LISTVIEW = 17;
    public static final int CLASS_RADIO = 18;
    public static final int CLASS_RECTANGLE = 19;
    public static final int CLASS_TEXT = 20;
    public static final int CLASS_STRING = 21;
    public static final int CLASS_GAUGE = 22;
    public static final int CLASS_SLIDER = 23;
    public static final int CLASS_CHECKMARK = 24;
    public static final int CLASS_FLOATTEXT = 25;
    public static final int CLASS_HSPACE = 26;
    public static final int CLASS_VSPACE = 27;
    public static final int CLASS_HLINE = 28;
    public static final int CLASS_VLINE = 29;
    public static final int CLASS_LABEL = 30;
    public static final int CLASS_SCROLLBAR = 31;
    public static final int CLASS_IMAGE = 32;
    public static final int CLASS_HOLLYWOOD = 33;
    public static final int CLASS_POPPEN = 34;
    public static final int CLASS_POPFILE = 35;
    public static final int CLASS_POPDRAWER = 36;
    public static final int CLASS_POPFONT = 37;
    public static final int CLASS_POPLIST = 38;
    public static final int CLASS_LISTTREE = 39;
    public static final int CLASS_TOOLBAR = 40;
    public static final int CLASS_TEXTEDITOR = 41;
    public static final int CLASS_HTMLVIEW = 42;
    public static final int CLASS_STATUSBAR = 43;
    public static final int CLASS_BUSY = 44;
    public static final int CLASS_ACCELERATOR = 45;
    public static final int CLASS_HYPERLINK = 46;
    public static final int CLASS_SCINTILLA = 47;
    public static final int CLASS_FINDDIALOG = 48;
    public static final int CLASS_LISTTREECOLUMN = 49;
    public static final int CLASS_LISTTREENODE = 50;
    public static final int CLASS_LISTTREELEAF = 51;
    public static final int CLASS_LISTVIEWCOLUMN = 52;
    public static final int CLASS_LISTVIEWITEM = 53;
    public static final int CLASS_TOOLBARBUTTON = 54;
    public static final int CLASS_STATUSBARITEM = 55;
    public static final int CLASS_ACCELERATORITEM = 56;

    /**
     * Spacing in dp between group children when neither the common spacing tag nor the per-axis
     * tag is given. Groups and column groups turn it into a transparent divider of that size.
     */
    public static final int HSPACING_DEFAULT = 4;
    public static final int VSPACING_DEFAULT = 4;

    public static final String TAG = "Hollywood";

    /**
     * Sort markers that makeHeaderView appends to the header text of the sort column: the up arrow
     * for sort order 0, the down arrow for any other order.
     */
    public static final String ARROW_DOWN = "\u25BC";
    public static final String ARROW_UP = "\u25B2";



    /**
     * Shared by every plain button. doRapaGUIEvent reaches native code only if a notification
     * request has stored a callback under -2143144651 in the button's tag list; otherwise the
     * click is dropped. Dialog buttons and a slider whose touch ends send the same code.
     */
    private static View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            doRapaGUIEvent(v,-2143144651,0);
        }
    };

    /**
     * Shared by all checkboxes and toggle buttons. setAttrs detaches it around a silent setChecked
     * and reattaches this same instance, so every such button must use this one object.
     */
    private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            doRapaGUIEvent(buttonView,-2143132341,0);
        }
    };

    /**
     * Fires once per change of the checked button. Radio buttons get their index as ID, so getAttr
     * can read the new choice back as the checked ID.
     */
    private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
            doRapaGUIEvent(group,-2143118527,0);
        }
    };

    /**
     * One listener serves every slider. A drag produces progress events under -2143113670, a touch
     * start -2147483024 and a touch end the click code -2143144651. Each is sent only if its code
     * was registered.
     */
    private static SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show the current value in the label next to the slider
                HWTagItem T1 = findWidgetTag(seekBar,-2147483419);
                // A labelled slider keeps its wrapper layout under -2147483419, with the SeekBar
                // as child 0 and the value label as child 1. The label therefore follows the thumb
                // whether or not a value notification exists.
                if (T1 != null) {
                    LinearLayout LL = (LinearLayout)(T1.ObjectData);
                    TextView TV = (TextView)(LL.getChildAt(1));
                    TV.setText(Integer.toString(progress));
                }
                // Sent after the label update, so a callback that reads the label sees the new
                // number.
                doRapaGUIEvent(seekBar,-2143113670,0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            doRapaGUIEvent(seekBar,-2147483024,0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            doRapaGUIEvent(seekBar,-2143144651,0);
        }
    };

    /**
     * A single MySpinnerListener instance is installed on every spinner that asks for selection
     * notifications, both as its touch listener and as its selection listener.
     */
    private static MySpinnerListener mOnItemSelectedListener = new MySpinnerListener();

    /**
     * Handles taps on list rows. It first toggles any checkbox cells of the tapped row and reports
     * each toggle, then stores the tapped row as active and reports a change of the active row.
     */
    private static AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ListView LV = (ListView)adapterView;
            HWTagItem T1;
            int col;
            boolean changed;

            changed = false;
            // Tag -2147483418 holds the active row index in Data. newObject creates it with -1,
            // meaning no row is active.
            T1 = findWidgetTag(adapterView,-2147483418);

            if (position >= 0) {
                boolean bHasCheckbox = false;
                MyListViewArrayAdapter MLVAA = (MyListViewArrayAdapter) LV.getAdapter();
                // In columns flagged with -2147483472 each cell is a two-character string. A tap
                // flips the second character, but only in cells whose first character is '1';
                // cells of other columns are left as they are.
                ArrayList<String> row = MLVAA.getRows().get(position).entries;
                ArrayList<ArrayList<HWTagItem>> data_cols = MLVAA.getColumns();
                for (col = 0; col < data_cols.size(); col++) {
                    ArrayList<HWTagItem> TL = data_cols.get(col);
                    if (HWTagItem.GetBoolTagItem(TL, -2147483472)) {
                        String state = row.get(col);
                        char c1 = state.charAt(0);
                        if (c1 == '1') {
                            char c2 = state.charAt(1);
                            bHasCheckbox = true;
                            c1 = '1';
                            // Example: state "11" becomes "10" and "10" becomes "11"; the first
                            // character is kept.
                            c2 = c2 == '1' ? '0' : '1';
                            state = "" + c1 + c2;
                            row.set(col, state);
                            // column in the low byte, row from bit 8 on, bit 30 marks a checkbox click, bit 31 the new checked state
                            int new_data = col | (position << 8) | (1 << 30);
                            if (c2 == '1') {
                                new_data |= (1 << 31);
                            }
                            // Example: column 2, row 5, now checked gives 2 | 0x500 | 0x40000000 |
                            // 0x80000000 = 0xC0000502, a negative int because bit 31 is set. The
                            // row index has to stay below 4194304 to fit bits 8 to 29.
                            doRapaGUIEvent(adapterView, -2147483466, new_data);
                        }
                    }
                }
                // One notifyDataSetChanged after all columns are handled redraws the toggled row
                // once, however many checkbox columns it has.
                if (bHasCheckbox) {
                    MLVAA.notifyDataSetChanged();
                }
            }

            // The selection event fires only when the tapped row differs from the stored active
            // one. Tapping the active row again reports just the checkbox toggles, if there are
            // any.
            if (T1 != null && T1.Data != position) {
                T1.Data = position;
                changed = true;
            }
            if (changed) {
                doRapaGUIEvent(adapterView,-2143143652,0);
            }
        }
    };
    /**
     * A long press makes the row active without a selection event and then reports -2147483394.
     * Returning true consumes the press, so Android does not follow it with a normal item click.
     */
    private static AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            HWTagItem T1;

            T1 = findWidgetTag(adapterView,-2147483418);
            if (T1 != null && T1.Data != position) {
                T1.Data = position;
            }
            doRapaGUIEvent(adapterView,-2147483394,0);
            return true;
        }
    };
    /**
     * Next view ID for the combo text fields that newObject makes. initialize sets it to 1000, and
     * each combo takes one value and increments it. showDropDown anchors the list on this ID.
     */
    private static int comboBoxCount;

    /**
     * Updates the first item with this tag in place, or appends a new item holding data and a null
     * object. Later items with the same tag are never touched.
     */
    public static void addTagItem(ArrayList<HWTagItem> theList, int tag, int data) {
        boolean gotcha = false;
        for (int i = 0; i < theList.size(); i++) {
            HWTagItem T = theList.get(i);
            if (T.Tag == tag) {
                T.Data = data;
                gotcha = true;
                break;
            }
        }
        if (!gotcha) {
            HWTagItem T = new HWTagItem(tag, data, null);
            theList.add(T);
        }
    }

    /**
     * Same update-or-append as above for object values. A newly appended item gets Data 0.
     */
    public static void addTagItem(ArrayList<HWTagItem> theList, int tag, Object obj) {
        boolean gotcha = false;
        for (int i = 0; i < theList.size(); i++) {
            HWTagItem T = theList.get(i);
            if (T.Tag == tag) {
                T.ObjectData = obj;
                gotcha = true;
                break;
            }
        }
        if (!gotcha) {
            HWTagItem T = new HWTagItem(tag, 0, obj);
            theList.add(T);
        }
    }

    /**
     * Writes into the private tag list of the view's HWWidget and creates that list on first use.
     * A view without an HWWidget tag is left unchanged.
     */
    public static void addWidgetTag(View v, int tag, int data) {
        HWWidget W;
        ArrayList<HWTagItem> TL;

        W = (HWWidget) v.getTag();
        if (W != null) {
            if (W.TagList == null) {
                W.TagList = new ArrayList<HWTagItem>();
            }
            TL = W.TagList;
            addTagItem(TL, tag, data);
        }
    }

    public static void addWidgetTag(View v, int tag, Object obj) {
        HWWidget W;
        ArrayList<HWTagItem> TL;

        W = (HWWidget) v.getTag();
        if (W != null) {
            if (W.TagList == null) {
                W.TagList = new ArrayList<HWTagItem>();
            }
            TL = W.TagList;
            addTagItem(TL, tag, obj);
        }
    }

    /**
     * Adds one tab page. On the first call the page has no parent, so it is wrapped in a new
     * full-size LinearLayout and the host and index are stored in its tag list. On a rebuild the
     * page still sits in that wrapper, which is reused, and the stored host and index are updated.
     * noHWTReference skips all widget tags, for pages without an HWWidget.
     */
    private static void addTab(TabHost tabHost, int index, View v, String title, BitmapDrawable bd, boolean noHWTReference) {
        MyTabContentFactoryList TCF = new MyTabContentFactoryList();
        LinearLayout L1, L2;
        // The page's parent is the wrapper from an earlier call, or null on the first call.
        L2 = (LinearLayout) v.getParent();
        boolean isVSizeable = true, isHSizeable = true;
        if (!noHWTReference) {
            HWWidget HWT = (HWWidget)v.getTag();
            isVSizeable = HWT.VSizable;
            isHSizeable = HWT.HSizable;
        }

        if (L2 == null) {
            if (!noHWTReference) {
                addWidgetTag(v, -2147483410, tabHost);
                addWidgetTag(v, -2147483409, index);
            }
            L1 = new LinearLayout(HollywoodActivity.getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            L1.setOrientation(LinearLayout.VERTICAL);
            L1.setGravity(Gravity.CENTER);
            L1.setLayoutParams(linearLayoutParams);
            // A page stretches inside its wrapper only along the axes its widget is sizable in.
            // Pages without a widget always stretch both ways.
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    isHSizeable?LinearLayout.LayoutParams.MATCH_PARENT:LinearLayout.LayoutParams.WRAP_CONTENT,
                    isVSizeable?LinearLayout.LayoutParams.MATCH_PARENT:LinearLayout.LayoutParams.WRAP_CONTENT)
            );
            L1.addView(v);
        } else {
            if (!noHWTReference) {
                // Both items exist here because the first call with the same page created them.
                findWidgetTag(v, -2147483410).ObjectData = tabHost;
                findWidgetTag(v, -2147483409).Data = index;
            }
            L1 = L2;
        }
        TCF.setView(L1);
        // Every tab gets the same tag string. Tabs are handled by index everywhere in this class,
        // never by this tag.
        TabHost.TabSpec TS = tabHost.newTabSpec("foo");
        // An icon with an empty title makes an icon-only tab. With both an icon and a title, the
        // icon is instead put to the left of the title text once the tab exists.
        if (bd != null && title.isEmpty()) {
            TS.setIndicator(title,bd);
        } else {
            TS.setIndicator(title);
        }
        TS.setContent(TCF);
        tabHost.addTab(TS);
        if (bd != null && !title.isEmpty()) {
            // index must equal the tab's position in the widget. This holds because tabs are
            // always added in order.
            TextView TV = (TextView) tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
            TV.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);
        }
    }

    /**
     * Shows a dialog with two tabs: an image made from the ARGB buffer and a scrollable styled
     * text. buffer must hold at least width*height pixels.
     */
    public static void aboutRapaGUI(int[] buffer, int width, int height, String text) {
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        TabWidget TW = new TabWidget(HollywoodActivity.getContext());
        // TabHost.setup() finds its tab strip and content frame by the android.R.id.tabs and
        // android.R.id.tabcontent IDs, so both IDs must be set before setup runs.
        TW.setId(android.R.id.tabs);

        FrameLayout FL = new FrameLayout(HollywoodActivity.getContext());
        FL.setMeasureAllChildren(true);
        FL.setId(android.R.id.tabcontent);
        // Weight 1 lets the tab content take all height below the tab strip.
        FL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f));

        LinearLayout LL1 = new LinearLayout(HollywoodActivity.getContext());
        LL1.setOrientation(LinearLayout.VERTICAL);
        LL1.addView(TW);
        LL1.addView(FL);

        TabHost TH = new TabHost(HollywoodActivity.getContext(),null);
        TH.setMeasureAllChildren(true);
        TH.addView(LL1);
        // setup() runs after the strip and frame are inside the host, because it looks them up
        // among the host's children.
        TH.setup();

        LinearLayout L1,L3,L4;
        ScrollView SV1;
        LinearLayout.LayoutParams llp, llp2;
        ImageView IV;
        TextView TV;

        // First Tab
        L1 = new LinearLayout(HollywoodActivity.getContext());
        L1.setOrientation(LinearLayout.HORIZONTAL);

            IV = new ImageView(HollywoodActivity.getContext());
            BitmapDrawable bd = new BitmapDrawable((HollywoodActivity.getContext().getResources()), bitmap);
            IV.setImageDrawable(bd);
            IV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            L1.addView(IV);

        L1.setGravity(Gravity.CENTER);

        // Second Tab
        L4 = new LinearLayout(HollywoodActivity.getContext());
        L4.setOrientation(LinearLayout.VERTICAL);

            TV = new TextView(HollywoodActivity.getContext());
            // The text is parsed for escape style codes, the same way setText handles styled
            // widgets.
            setText(TV,text,true,false);
            TV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        L3 = new LinearLayout(HollywoodActivity.getContext());
        llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        L3.setOrientation(LinearLayout.VERTICAL);
        L3.setLayoutParams(llp2);
            SV1 = new ScrollView(HollywoodActivity.getContext());
            SV1.setFillViewport(true);
            SV1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llp.weight = 1.0f;
            TV.setLayoutParams(llp);
            SV1.addView(TV);
        L3.addView(SV1);
            L3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        L4.addView(L3);

        // Compose everything
        addTab(TH, 0, L1,"About",null,true);
        // Both pages pass noHWTReference because they are plain views without an HWWidget tag.
        addTab(TH, 1, L4,"License",null,true);

        TH.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        final AlertDialog.Builder alert = new AlertDialog.Builder(HollywoodActivity.getContext());
        LinearLayout T = new LinearLayout(HollywoodActivity.getContext());
        T.setOrientation(LinearLayout.VERTICAL);
        T.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        T.addView(TH);
        alert.setView(T);
        alert.setCancelable(true);
        alert.setTitle("About RapaGUI");
        final AlertDialog dlg = alert.create();

        dlg.show();
        // dialog size: screen minus a margin, at most 480x400 dp
        int w = HollywoodActivity.mSingleton.getDeviceScreenWidth(false) - dpToPx(32);
        int h = HollywoodActivity.mSingleton.getDeviceScreenHeight(false) - dpToPx(64);
        int maxW = dpToPx(480);
        int maxH = dpToPx(400);
        // Example: a 1080 px wide screen at density 3 gives 1080 - 96 = 984 px. That is below the
        // 1440 px cap, so the dialog is 984 px wide.
        w = (maxW < w) ? maxW : w;
        h = (maxH < h) ? maxH : h;
        dlg.getWindow().setLayout(w, h);
        TH.setCurrentTab(1);
        TH.setCurrentTab(0);
    }

    /**
     * Puts one span per requested style over offset..offset+stringLength. The spans are exclusive
     * at both ends, so text typed at either edge does not pick the style up. Colours are forced
     * opaque by OR-ing in a full alpha byte.
     */
    private static void applySpans(SpannableStringBuilder SSB, int offset, int stringLength, boolean isBold, boolean isItalic, boolean isUnderlined, boolean isColor, int col) {
        if (isUnderlined) {
            SSB.setSpan(new UnderlineSpan(), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isBold) {
            SSB.setSpan(new StyleSpan(Typeface.BOLD), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isItalic) {
            SSB.setSpan(new StyleSpan(Typeface.ITALIC), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isColor) {
            SSB.setSpan(new ForegroundColorSpan(0xFF000000|col), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // mode 0 collects the plain text, mode 1 applies the styles to the collected text
    private static void appendText(SpannableStringBuilder SSB, int mode, String text, int start, int end, int offset,
                                   boolean isBold, boolean isItalic, boolean isUnderlined, boolean isColor, int col) {
        // In mode 1 the builder already holds all plain text from mode 0. offset, the count of
        // characters written so far, locates this run in that text.
        switch (mode) {
            case 0:
                SSB.append(text,start,end);
                break;
            case 1:
                applySpans(SSB, offset, (end-start), isBold, isItalic, isUnderlined, isColor, col);
                break;
        }
    }

    /**
     * Works in two modes. With gl null it builds a new group: children come from tagList items
     * tagged -2143148314, and their laid-out views are added to ll. With gl set it relays out an
     * existing group: children are read from gl, tags from gl's widget, and nothing is added.
     * Either way it measures the children, sets their layout params and writes the group's default
     * sizes and sizable flags into hww.
     */
    private static void calcGroupLayout(LinearLayout ll, ArrayList<HWTagItem> tagList, LinearLayout gl, boolean hgroup, HWWidget hww) {
        int sZ;
        if (gl != null) {
            HWWidget mhww;
            sZ = gl.getChildCount();
            mhww = (HWWidget)gl.getTag();
            if (mhww != null) {
                tagList = mhww.CreateTags;
            } else {
                tagList = new ArrayList<>();
            }
        } else {
            sZ = tagList.size();
        }

        // Each child's natural size across the group axis: its height in a horizontal group, its
        // width in a vertical one.
        int szSZ[] = new int[sZ];

        // A horizontal group starts sizable only vertically, a vertical group only horizontally.
        // Any child that stretches along the axis makes the group stretch that way. Any child that
        // cannot stretch across the axis stops the group from stretching across.
        boolean hsizable = !hgroup;
        boolean vsizable = hgroup;
        boolean hastablelayout = false;
        // With -2143156128 set, stretching children get size 0 along the axis, so their weights
        // alone split the space.
        boolean tagsameheight = HWTagItem.GetBoolTagItem(tagList, -2143156128);
        int vchildalign = getGroupVAlign(tagList);
        int hchildalign = getGroupHAlign(tagList);

// Calculate max child height / width of non-v/h-sizable children
        int i, maxmin = 0;
        int maxdefwidth = -1;
        int maxdefheight = -1;
        for (i = 0; i < sZ; i++) {
            View child;
            if (gl != null) {
                child = getGroupChild(gl, i);
                // getGroupChild only returns views with an HWWidget tag, so the tag read here is
                // never null.
                if (child instanceof LinearLayout && (((HWWidget)child.getTag()).Type == CLASS_VGROUP || ((HWWidget)child.getTag()).Type == CLASS_HGROUP)) {
                    LinearLayout cgl = (LinearLayout)child;
                    HWWidget chww = (HWWidget)child.getTag();
                    // Nested groups are computed first, so their HWWidget sizable flags and
                    // default sizes are final before this loop reads them as a child's. Other
                    // LinearLayouts (column groups, status bars, radios) keep their own layout.
                    calcGroupLayout(null, null, cgl, cgl.getOrientation() == LinearLayout.HORIZONTAL, chww);
                }
            } else {
                HWTagItem twi = tagList.get(i);
                // Only items tagged -2143148314 carry child views. Any other tag yields no child,
                // and its slot stays 0 in szSZ.
                if (twi.Tag == -2143148314) {
                    child = (View) twi.ObjectData;
                } else {
                    child = null;
                }
            }
            if (child != null) {
                HWWidget cww = (HWWidget) child.getTag();
                // Toolbars have no place in the group layout and are skipped in both passes.
                if (cww == null || !isNormalWidget(cww.Type)) {
                    continue;
                }

                // UNSPECIFIED specs make each child report its natural size, unaffected by the
                // group.
                child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                szSZ[i] = hgroup ? child.getMeasuredHeight() : child.getMeasuredWidth();
                // maxmin is the largest cross size among children that cannot stretch across.
                // Stretching children smaller than it are later made to fill it.
                if (hgroup) {
                    if (!cww.VSizable && szSZ[i] > maxmin)
                        maxmin = szSZ[i];
                } else {
                    if (!cww.HSizable && szSZ[i] > maxmin)
                        maxmin = szSZ[i];
                }
                // Default sizes pass upward only along the cross axis. Example: a vertical group
                // whose children have DefWidth -1 and 300 gets DefWidth 300; with none set it
                // keeps -1.
                if (!hgroup && cww.DefWidth > maxdefwidth) {
                    maxdefwidth = cww.DefWidth;
                }
                if (hgroup && cww.DefHeight > maxdefheight) {
                    maxdefheight = cww.DefHeight;
                }

                // Spacers lying along the group axis, and labels, never stop the group stretching
                // across. An HSpace in a horizontal group, for example, leaves the group
                // vertically sizable.
                boolean forcekeepsize = false;
                switch (cww.Type) {
                    case CLASS_HSPACE:
                        forcekeepsize = hgroup;
                        break;
                    case CLASS_VSPACE:
                        forcekeepsize = !hgroup;
                        break;
                    case CLASS_LABEL:
                        forcekeepsize = true;
                        break;
                }
                if (hgroup) {
                    if (cww.HSizable) {
                        hsizable = true;
                    }
                    if (!cww.VSizable && !forcekeepsize) {
                        vsizable = false;
                    }
                } else {
                    if (cww.VSizable) {
                        vsizable = true;
                    }
                    if (!cww.HSizable && !forcekeepsize) {
                        hsizable = false;
                    }
                }
                // A table anywhere below makes configureGroupChild use weight-only sizing for
                // stretching children.
                if (cww.HaveTableLayout || child instanceof TableLayout) {
                    hastablelayout = true;
                }
            }
        }

// Add children
        for (i = 0; i < sZ; i++) {
            View child;
            // Second pass: lays out the children in their order. On a relayout ll is null, so only
            // the params of existing children change.
            if (gl != null) {
                child = getGroupChild(gl, i);
            } else {
                HWTagItem twi = tagList.get(i);
                if (twi.Tag == -2143148314) {
                    child = (View) twi.ObjectData;
                } else {
                    child = null;
                }
            }
            if (child != null) {
                HWWidget cww = (HWWidget) child.getTag();
                if (cww == null || !isNormalWidget(cww.Type)) {
                    continue;
                }

                // The returned view is the child's wrapper when it has one, and that is what goes
                // into the group.
                View cchild = configureGroupChild(child, hgroup, vchildalign, hchildalign, szSZ[i], maxmin, hastablelayout, tagsameheight);
                if (ll != null) {
                    ll.addView(cchild);
                }

                // Both the widget and its wrapper are set GONE, so a hidden widget takes no space.
                if (!cww.ShowMe) {
                    child.setVisibility(View.GONE);
                    cchild.setVisibility(View.GONE);
                }
            }
        }

        // On creation, newObject copies these values into the group's own widget. On a relayout
        // they overwrite the group's widget directly.
        if (hww != null) {
            hww.DefWidth = maxdefwidth;
            hww.DefHeight = maxdefheight;
            hww.HSizable = hsizable;
            hww.VSizable = vsizable;
            hww.HaveTableLayout = hastablelayout;
        }
    }

// Returns row height of biggest row entry
    private static int calcRowLayout(ArrayList<HWTagItem> tagList, int listpos, int columns, int[] rowHeightArr) {
        // Measures the next row of a column group: up to columns tag items, starting at listpos.
        // rowHeightArr is indexed by the item's offset within the row. The result is the tallest
        // natural height among items that cannot stretch vertically, or 0 if there are none.
        int i, maxheight = 0;
        for (i = 0; i < columns; i++) {
            // The last row may have fewer items than columns, so measuring stops at the end of the
            // list.
            if ((i + listpos) >= tagList.size()) {
                break;
            }
            View child = null;
            HWTagItem twi = tagList.get(i + listpos);
            if (twi.Tag == -2143148314) {
                child = (View)twi.ObjectData;
            }
            if (child != null) {
                HWWidget cww = (HWWidget) child.getTag();
                if (cww == null || !isNormalWidget(cww.Type)) {
                    continue;
                }

                child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeightArr[i] = child.getMeasuredHeight();
                if (!cww.VSizable && rowHeightArr[i] > maxheight) {
                    maxheight = rowHeightArr[i];
                }
            }
        }
        return maxheight;
    }

    /**
     * Builds the LinearLayout params for one child. The weight is 100 unless tag -2143150817 gives
     * one, and it is kept only when the child can stretch along the group axis. A default size of
     * -1 becomes WRAP_CONTENT; other sizes are converted from dp for most types. Across the axis,
     * a stretching child gets MATCH_PARENT only when it is smaller than groupMaxHeight or
     * groupMaxHeight is 0.
     */
    private static View configureGroupChild(View ochild, boolean hgroup, int vchildalign, int hchildalign, int szHeight, int groupMaxHeight, boolean tableLayout, boolean tagsameheight) {
        HWWidget cww = (HWWidget) ochild.getTag();
        View child;
        HWTagItem twi = findWidgetTag(ochild, -2147483419);
        float weight = HWTagItem.GetTagItem(cww.CreateTags, -2143150817, 100);
        if (twi != null) {
            child = (View)twi.ObjectData;
        } else {
            child = ochild;
        }
        // The empty branch keeps the weight, meaning the child stretches along the group axis.
        if (cww.HSizable && hgroup || cww.VSizable && !hgroup) {
        } else {
            weight = 0;
        }
        int width = cww.DefWidth;
        int height = cww.DefHeight;
        if (width == -1) {
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (mustConvertToHPixels(cww.Type)) {
            width = dpToPx(width);
        }
        if (height == -1) {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (mustConvertToVPixels(cww.Type)) {
            height = dpToPx(height);
        }
        // A surface stretches across the axis whenever it is sizable that way, without any size
        // comparison.
        switch (cww.Type) {
            case CLASS_HOLLYWOOD:
                if (!hgroup && cww.HSizable) {
                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                if (hgroup && cww.VSizable) {
                    height = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                break;
            default:
                // Example in a vertical group with groupMaxHeight 200: a stretching child 120 wide
                // gets MATCH_PARENT, one 250 wide gets WRAP_CONTENT. A child that does not stretch
                // horizontally also gets WRAP_CONTENT, so its DefWidth is not used.
                if (!hgroup) {
                    if (cww.HSizable && (szHeight < groupMaxHeight || groupMaxHeight == 0)) {
                        width = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
                if (hgroup) {
                    if (cww.VSizable && (szHeight < groupMaxHeight || groupMaxHeight == 0)) {
                        height = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
                break;
        }
        // Size 0 along the axis with a weight makes LinearLayout split the free space by weight
        // alone, so the shares do not depend on content.
        if (tagsameheight || tableLayout) {
            if (cww.HSizable && hgroup) {
                width = 0;
            }
            if (cww.VSizable && !hgroup) {
                height = 0;
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.weight = weight;
        // Children align across the group axis: by the vertical alignment tag in a horizontal
        // group, and by the horizontal one otherwise.
        lp.gravity = hgroup ? vchildalign : hchildalign;
        child.setLayoutParams(lp);
        return child;
    }

    /**
     * Underscores are removed from labels unless tag -2147483623 is set, so "_Save" is shown as
     * "Save".
     */
    private static String convLabelString(String in, ArrayList<HWTagItem> tagList) {
        if (!HWTagItem.GetBoolTagItem(tagList, -2147483623)) {
            return in.replace("_", "");
        }
        return in;
    }

    /**
     * Builds a themed Toolbar for the top of a window. It takes the theme's primary colour and the
     * theme's action bar height. A null subtitle leaves the subtitle unset.
     */
    public static Toolbar createActionBar(String title, String subtitle) {
        Toolbar tb = new Toolbar(new ContextThemeWrapper(HollywoodActivity.getContext(), R.style.ThemeOverlay_AppCompat_ActionBar));
        TypedValue tv = new TypedValue();
        HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, tv, true);
        tb.setBackgroundColor(tv.data);
        tb.setTitle(title);
        if (subtitle != null) {
            tb.setSubtitle(subtitle);
        }
        tb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getActionBarHeight()));
        return tb;
    }

  /**
   * Runs method code argAL[0] on the object. Most groups of codes do all their work and return
   * inside the first switch. Text editor codes instead break out of it and run in the second
   * switch at the end, which casts the view to EditText. The result is Integer 0 unless a case
   * returns something else.
   */
  public static Object doMethod(Object inst, final ArrayList<Object> argAL)
  {
    Object retobj;
    int method;

    method = ((Integer)argAL.get(0)).intValue();
    retobj = new Integer(0);

    // ---- Map objects ----
    ArrayList<Object> retAL = new ArrayList<Object>();
    // mapObject yields the view at index 0, which is null for dialogs and non-views, and the
    // target object at index 1: the dialog itself for dialogs, otherwise the incoming object.
    HWWidget hww = mapObject(inst, retAL);
    final View view = (View)retAL.get(0);
    Object group = retAL.get(1);

    switch (method)
    {
      // ---- ListView methods ----
      case -2147483607:
      case -2147483468:
      case -2147483467:
      case -2147483461:
      case -2147483460:
      case -2147483017:
      case -2147483016:
      case -2143149451:
      case -2143140212:
      case -2143136830:
      case -2143136555:
      case -2143132546:
      case -2143125268:
      case -2143113847:
      case -2143110485:
      {
        // All list view codes work on the adapter's row list and its column tag lists. Cases that
        // end with break fall through to the refreshListView call after the inner switch.
        ListView lv = (ListView)view;
        MyListViewArrayAdapter lva = (MyListViewArrayAdapter)lv.getAdapter();
        ArrayList rows = lva.getRows();
        ArrayList<ArrayList<HWTagItem>> cols = lva.getColumns();

        switch (method)
        {
          case -2147483607:
          {
            // replace a row
            ArrayList strs = (ArrayList)argAL.get(1);
            // Arguments: 1 the cell strings, 2 the position, 3 the icons and 4 the IDs, one entry
            // per column.
            ArrayList icons = (ArrayList)argAL.get(3);
            ArrayList ids = (ArrayList)argAL.get(4);
            int pos = ((Integer)argAL.get(2)).intValue();
            int size = rows.size();
            int active = findWidgetTag(view, -2147483418).Data;

            // -1 addresses the active row. With no active row, -1 stays out of range and nothing
            // changes.
            if (pos == -1) pos = active;
            if ((pos < 0) || (pos >= size)) return(retobj);

            HWListViewRow row = (HWListViewRow)rows.get(pos);
            boolean needSorting = false;

            for (int i=0; i<cols.size(); ++i)
            {
              // expandables keep their first state character, second one is the new toggle state
              if (HWTagItem.GetBoolTagItem(cols.get(i), -2147483472))
              {
                String entry = row.entries.get(i);
                // Example: an old cell "10" and a new value "on" give "11". The first character
                // always comes from the old row.
                strs.set(i, "" + entry.charAt(0) + (isToggleOn((String)strs.get(i)) ? "1" : "0"));
              }

              // If any column sorts, the changed row may now be out of order, so the whole list is
              // sorted again.
              if (lva.isColumnSortable(i)) needSorting = true;
            }

            // overwrite old row with new one
            rows.set(pos, new HWListViewRow(strs, icons, ids));
            // needs sorting ?
            if (needSorting) lva.sortItems();
            break;
          }
          // Cell state access in flagged columns: -2147483468 writes the second character,
          // -2147483467 reads it, -2147483461 writes the first character as 1 - state, and
          // -2147483460 reads the first character inverted. Only the setters take a state, in
          // argument 3.
          case -2147483468:
          case -2147483467:
          case -2147483461:
          case -2147483460:
          {
            int row = ((Integer)argAL.get(1)).intValue();
            int col = ((Integer)argAL.get(2)).intValue();
            int state = 0;
            if ((method == -2147483468) || (method == -2147483461)) state = ((Integer)argAL.get(3)).intValue();

            // make sure ranges are correct
            int rowCnt = rows.size();
            int colCnt = cols.size();
            if ((row < 0) || (row >= rowCnt) ||
                (col < 0) || (col >= colCnt)) return(retobj);
            // only for expandables
            if (!HWTagItem.GetBoolTagItem(cols.get(col), -2147483472)) return(retobj);

            String str = ((HWListViewRow)rows.get(row)).entries.get(col);

            switch (method)
            {
              // Example: "10" with state 1 becomes "11".
              case -2147483468:
                ((HWListViewRow)rows.get(row)).entries.set(col, "" + str.charAt(0) + state);
                break;
              case -2147483467:
                return(new Integer((str.charAt(1) == '1') ? 1 : 0));
              // Example: "11" with state 1 becomes "01", and -2147483460 then returns 1 for it.
              case -2147483461:
                ((HWListViewRow)rows.get(row)).entries.set(col, "" + (1 - state) + str.charAt(1));
                break;
              case -2147483460:
                return(new Integer((str.charAt(0) == '1') ? 0 : 1));
            }
            break;
          }
          // Adds a column at index col. Every row gets an empty cell there, or "10" for a flagged
          // column, plus a null icon and ID. A new adapter is built because the column list is
          // passed in at construction, and the header cell is inserted at the same index.
          case -2147483017:
          {
            int col = ((Integer)argAL.get(1)).intValue();        // column ID to add
            ArrayList ht = (ArrayList)argAL.get(2);        // column info

            boolean columnHeader = HWTagItem.GetBoolTagItem(hww.CreateTags, -2143142298);
            String fontName = HWTagItem.GetStringTagItem(hww.CreateTags, -2147483047);
            int fontSize = HWTagItem.GetTagItem(hww.CreateTags, -2147483046);
            int fontStyle = HWTagItem.GetTagItem(hww.CreateTags, -2147483045);

            // also for expandables
            String stringSet = "";
            // ht is the full new column list, so ht.get(col) holds the tags of the added column.
            if (HWTagItem.GetBoolTagItem((ArrayList)ht.get(col), -2147483472)) stringSet = "10";

            // add a new entry at position col for each row
            for (int i=0; i<rows.size(); ++i)
            {
              HWListViewRow row = (HWListViewRow)rows.get(i);
              row.entries.add(col, stringSet);
              row.icons.add(col, null);
              row.ids.add(col, null);
              rows.set(i, new HWListViewRow(row.entries, row.icons, row.ids));
            }
            // create a new adapter; the sort column moves up when a column is added at or before it
            int sortCol = lva.getSortColumn();
            // Example: with sort column 2, a column added at 1 makes it 3; a column added at 3
            // leaves it at 2.
            if (col <= sortCol) sortCol++;
            MyListViewArrayAdapter nlva = new MyListViewArrayAdapter(rows, ht, sortCol, lva.getItemStyle(), lva.getFontName(), lva.getFontSize(), lva.getFontStyle());
            // handle columns
            if (columnHeader)
            {
              // get view from old adapter handle
              LinearLayout header = lva.getHeader();

              // make header view
              View headerView = makeHeaderView((ArrayList)ht.get(col), false, 0);
              // The list's font tags apply to the new header cell too. With only a size given,
              // defOnly keeps the typeface.
              if ((fontName != null) || (fontSize != 0) || (fontStyle != 0))
                setFont((TextView)headerView, fontName, fontSize, fontStyle,
                  (fontName == null) && (fontStyle == 0), hww);

              // add header at proper place
              header.addView(headerView, col);

              // store header
              nlva.setHeader(header);
              // bind the sortable header cells to the new adapter and their new column numbers
              for (int q=0; q<nlva.getColumnCount(); ++q)
                if (nlva.isColumnSortable(q)) header.getChildAt(q).setOnClickListener(new HeaderOnClickListener(lv, nlva, q));
            }
            // assign new adapter
            lv.setAdapter(nlva);
            return(retobj);
          }
          // Removes column col from every row, from the column list and from the header, then
          // swaps in a new adapter. col is used as given, so it must be a valid index.
          case -2147483016:
          {
            int col = ((Integer)argAL.get(1)).intValue();        // column ID to remove
            ArrayList<ArrayList<HWTagItem>> ncols = lva.getColumns();
            boolean columnHeader = HWTagItem.GetBoolTagItem(hww.CreateTags, -2143142298);

            // remove the entry at position col from each row
            for (int i=0; i<rows.size(); ++i)
            {
              HWListViewRow row = (HWListViewRow)rows.get(i);
              row.entries.remove(col);
              row.icons.remove(col);
              row.ids.remove(col);
              rows.set(i, new HWListViewRow(row.entries, row.icons, row.ids));
            }
            ncols.remove(col);
            // create a new adapter; the sort column moves down when a column before it is removed,
            // and falls back to column 0 when it is removed itself
            int sortCol = lva.getSortColumn();
            // Example: sort column 2 becomes 1 when column 0 is removed, and 0 when column 2
            // itself is removed.
            if (col < sortCol) sortCol--; else if (col == sortCol) sortCol = 0;
            MyListViewArrayAdapter nlva = new MyListViewArrayAdapter(rows, ncols, sortCol, lva.getItemStyle(), lva.getFontName(), lva.getFontSize(), lva.getFontStyle());
            if (columnHeader)
            {
              LinearLayout header = lva.getHeader();
              header.removeViewAt(col);
              nlva.setHeader(header);
              // bind the sortable header cells to the new adapter and their new column numbers
              for (int q=0; q<nlva.getColumnCount(); ++q)
                if (nlva.isColumnSortable(q)) header.getChildAt(q).setOnClickListener(new HeaderOnClickListener(lv, nlva, q));
            }
            lv.setAdapter(nlva);
            return(retobj);
          }
          case -2143149451:
            // set compare items for sorting
            lva.setCompareItems((Long)argAL.get(1));
            // The Long in argument 1 is handed to the adapter as its compare setting, and the list
            // is sorted with it right away.
            lva.sortItems();
            break;
          // -2143140212 swaps two rows and -2143136830 moves one. The source position accepts 0
          // for first, -2 for last and -1 for active. The target accepts these too, plus -4 for
          // the row before the source and -3 for the row after it.
          case -2143140212:
          case -2143136830:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int newPos = ((Integer)argAL.get(2)).intValue();
            int size = rows.size();
            int active = findWidgetTag(view, -2147483418).Data;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = size-1; break;
              case -1: pos = active; break;
            }
            // fitting result
            if ((pos < 0) || (pos >= size)) return(retobj);

            // special placings
            switch (newPos)
            {
              case 0: newPos = 0; break;
              case -4: newPos = pos-1; break;
              case -3: newPos = pos+1; break;
              case -2: newPos = size-1; break;
              case -1: newPos = active; break;
            }
            // fitting result
            if (pos == newPos) return(retobj);
            if (newPos < 0) return(retobj);
            if (newPos >= size) return(retobj);

            HWListViewRow tmp = (HWListViewRow)rows.get(pos);
            if (method == -2143140212)
            {
              // swap entries
              rows.set(pos, (HWListViewRow)rows.get(newPos));
              rows.set(newPos, tmp);
            }
            else
            {
              // move entry
              rows.remove(pos);
              rows.add(newPos, tmp);
            }
            break;
          }
          // Inserts a row and returns its final index. Position codes: -3 and -2 append, -1
          // inserts at the active row (or at 0 when none is active), 0 inserts at the start. Other
          // values are clamped to 0..size. Argument 5 is the compare setting used for sorted
          // insertion.
          case -2143136555:
          {
            ArrayList strs = (ArrayList)argAL.get(1);
            ArrayList icons = (ArrayList)argAL.get(3);
            ArrayList ids = (ArrayList)argAL.get(4);
            HWTagItem lvTag = findWidgetTag(view, -2147483418);
            int active = lvTag.Data;
            int pos = ((Integer)argAL.get(2)).intValue();
            int size = rows.size();
            long mn = ((Long)argAL.get(5)).longValue();

            // special placings
            switch (pos)
            {
              case -3:
              case -2: pos = size; break;
              case -1: pos = (active != -1) ? active : 0; break;
              case 0: pos = 0; break;
            }
            // fitting result
            if (pos < 0) pos = 0;
            if (pos > size) pos = size;

            boolean needSorting = false;
            for (int i=0; i<cols.size(); ++i)
            {
              // Flagged cells are rewritten from the toggle value alone, "11" when on and "10"
              // otherwise, so in a new row every flagged cell starts with '1'.
              if (HWTagItem.GetBoolTagItem(cols.get(i), -2147483472))
                strs.set(i, isToggleOn((String)strs.get(i)) ? "11" : "10");

              if (lva.isColumnSortable(i)) needSorting = true;
            }

            HWListViewRow row = new HWListViewRow(strs, icons, ids);
            // set compare items for sorting
            lva.setCompareItems(mn);

            // In a sorted list the slot comes from the adapter, which needs the compare setting
            // just given. The requested position is then ignored.
            if (needSorting) pos = lva.getSortInsertPos(row);

            rows.add(pos, row);
            lva.refreshListView();

            // inserted before the active entry ?
            if (pos <= active)
            {
              // Example: with row 3 active, inserting at 2 moves the old active row to 4, so the
              // stored index becomes 4 and a selection event reports it. With no active row (-1),
              // pos is never at or below it.
              lvTag.Data = active+1;
              doRapaGUIEvent(lv, -2143143652, 0);
            }

            // return index
            return(new Integer(pos));
          }
          // Removes a row (0 first, -2 last, -1 active) and moves the active index so it still
          // points at a row.
          case -2143132546:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int size = rows.size();
            HWTagItem lvTag = findWidgetTag(view, -2147483418);
            int active = lvTag.Data;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = size-1; break;
              case -1: pos = active; break;
            }
            // fitting result
            if ((pos < 0) || (pos >= size)) return(retobj);

            rows.remove(pos);
            lva.refreshListView();

            // adapt the active position
            boolean update;
            // Examples with 5 rows: active 4 with row 4 removed gives 3; active 2 with row 2
            // removed stays 2, the row that moved up; active 1 with row 3 removed is unchanged;
            // active 4 with row 1 removed gives 3. Removing the only row gives -1.
            if (size > 1)
            {
              boolean last = (pos == (size-1));

              if (pos == active) { if (last) --pos; update = true; }
              else if (active <= pos) { pos = 0; update = false; }
              else { pos = active-1; update = true; }
            }
            else
            {
              pos = -1;
              update = true;
            }

            // No event is sent when nothing was active, even if the list became empty.
            if ((active != -1) && update)
            {
              lvTag.Data = pos;
              doRapaGUIEvent(lv, -2143143652, 0);
            }
            return(retobj);
          }
          // Returns the row's entry list and ID list, the same list objects the row holds. Out of
          // range it returns null, unlike the other codes, which return 0.
          case -2143125268:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int size = rows.size();
            int active = findWidgetTag(view, -2147483418).Data;

            if (pos == -1) pos = active;
            if ((pos < 0) || (pos >= size)) return(null);

            ArrayList ret = new ArrayList<>();
            // entries and IDs of the row
            ret.add(((HWListViewRow)rows.get(pos)).entries);
            ret.add(((HWListViewRow)rows.get(pos)).ids);
            return(ret);
          }
          // Empties the list. A selection event reports the change to no active row only when a
          // row was active.
          case -2143113847:
          {
            HWTagItem lvTag = findWidgetTag(view, -2147483418);
            int active = lvTag.Data;
            rows.clear();
            lva.refreshListView();
            // deselect
            if (active != -1)
            {
              lvTag.Data = -1;
              doRapaGUIEvent(lv, -2143143652, 0);
            }
            return(retobj);
          }
          // Scrolls to a row: 0 first, -2 last, -1 active. Out of range does nothing.
          case -2143110485:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int size = rows.size();
            int active = findWidgetTag(view, -2147483418).Data;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = size-1; break;
              case -1: pos = active; break;
            }
            // scroll to it
            if ((pos >= 0) && (pos < size)) lv.setSelection(pos);
            return(retobj);
          }
        }

        // data changed, refresh content
        lva.refreshListView();
        return(retobj);
      }

      // ---- TabHost methods ----
      case -2147483605:
      case -2147483604:
      case -2147483512:
      case -2147483511:
      {
        // Tab methods. Titles, page IDs, icons and page views are four parallel lists in the
        // creation tags, kept in tab order, and every change here updates all four together.
        TabHost host = (TabHost)group;
        ArrayList titles = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2143119380);
        ArrayList pageIds = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2147483413);
        ArrayList icons = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2147483531);
        ArrayList pages = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2147483599);
        int tabCount = host.getTabWidget().getTabCount();

        switch (method)
        {
          // -2147483605 appends a page and -2147483511 inserts one. Insert takes the position in
          // argument 2, which moves activate, page ID and icon one place later.
          case -2147483605:
          case -2147483511:
          {
            View page = (View)argAL.get(1);
            // insertion has the position as extra argument
            int argIdx = 3;
            if (method == -2147483605) argIdx = 2;

            boolean activate = (((Integer)argAL.get(argIdx)).intValue() != 0);
            String pageId = (String)argAL.get(argIdx+1);
            BitmapDrawable icon = (BitmapDrawable)argAL.get(argIdx+2);
            HWWidget pageWidget = (HWWidget)page.getTag();
            String title;
            // A page without tag -2147483574 is titled "Tab".
            if (HWTagItem.HaveTagItem(pageWidget.CreateTags, -2147483574)) title = HWTagItem.GetStringTagItem(pageWidget.CreateTags, -2147483574);
            else title = "Tab";

            int newTab = tabCount;
            boolean rebuilt;
            if (method == -2147483605)
            {
              // Appending adds one tab without a rebuild, and the new tab's index is the old tab
              // count.
              addTab(host, tabCount, page, title, icon, false);
              titles.add(title);
              pageIds.add(pageId);
              pages.add(page);
              icons.add(icon);
              rebuilt = false;
            }
            else
            {
              int insPos = ((Integer)argAL.get(2)).intValue();
              int currentTab = host.getCurrentTab();
              titles.add(insPos, title);
              pageIds.add(insPos, pageId);
              pages.add(insPos, page);
              icons.add(insPos, icon);
              // Example: with 4 tabs and tab 2 shown, inserting at 1 without activating selects 3,
              // which is the same page; inserting at 3 keeps 2. With activate set, the new page is
              // shown.
              newTab = activate ? insPos
                : ((currentTab >= insPos) && (tabCount > 0)) ? currentTab+1
                : currentTab;
              // rebuild all tabs
              host.clearAllTabs();
              // TabHost only appends tabs, so all tabs are cleared and added again. Each page
              // still sits inside its wrapper from the first addTab, and that wrapper is reused.
              fillTabWidget(host, pages, titles, icons);
              rebuilt = true;
              // After a rebuild the computed tab is always selected, with rebuilt true so that no
              // tab change event is sent.
              activate = true;
            }
            if (activate) setActivePage(host, newTab, rebuilt);
            return(retobj);
          }
          // Removes a page found by identity and rebuilds all tabs. The same index is shown
          // afterwards, or the previous one when the last tab was removed.
          case -2147483604:
          {
            View page = (View)argAL.get(1);
            int idx;
            // The loop stops on a match or at tabCount, so idx == tabCount means the page is not
            // in this register.
            for (idx=0; (idx<tabCount) && (pages.get(idx) != page); ++idx) {}

            if (idx != tabCount)
            {
              pages.remove(idx);
              titles.remove(idx);
              pageIds.remove(idx);
              icons.remove(idx);
              // rebuild all tabs
              host.clearAllTabs();
              fillTabWidget(host, pages, titles, icons);
              // Example: with 3 tabs, removing tab 2 shows tab 1, and removing tab 0 shows the new
              // tab 0.
              setActivePage(host, (idx == (tabCount-1)) ? idx-1 : idx, true);
              // When the only tab is removed there is no tab left to select, so a tab change event
              // is sent here instead.
              if (tabCount == 1) doRapaGUIEvent(host, -2143141479, 0);
            }
            return(retobj);
          }
          // Returns a page ID: -2 for the current tab, -1 for the last, otherwise the given index.
          case -2147483512:
          {
            int idx = ((Integer)argAL.get(1)).intValue();
            int page = idx;

            switch (idx)
            {
              case -2: page = host.getCurrentTab(); break;
              case -1: page = tabCount-1; break;
            }
            return(pageIds.get(page));
          }
        }
        return(retobj);
      }

      // ---- Text editor methods, handled below ----
      case -2147483595:
      case -2147483594:
      case -2147483593:
      case -2147483558:
      case -2147483391:
      case -2147483390:
      case -2061826274:
      case -2061826273:
      case -2061826272:
      case -2061826264:
      case -2061826230:
      case -2061826229:
      case -1392508892:
      case -1392508890:
      case -1392508882:
      case -1392508880:
      case -1392508873:
      case -1392508861:
      case -1392508860:
        break;

      // ---- Dialog methods ----
      case -2147483555:
      case -2147483554:
      {
        AlertDialog dialog = (AlertDialog)group;
        // -2147483555 shows the dialog with its stored position and size. The other code dismisses
        // it.
        if (method == -2147483555) showDialog(hww, dialog);
        else dialog.dismiss();
        return(retobj);
      }

      // ---- WebView methods ----
      case -2147483528:
      case -2147483527:
      case -2147483522:
      case -1392496615:
      case -1392496609:
      {
        WebView wv = (WebView)view;
        switch (method)
        {
          case -2147483528:
            wv.goBack();
            return(retobj);
          case -2147483527:
            wv.goForward();
            return(retobj);
          case -2147483522:
            wv.clearHistory();
            return(retobj);
          case -1392496615:
            wv.reload();
            return(retobj);
          case -1392496609:
            // findAll returns the number of matches, so 1 means at least one match.
            return(new Integer((wv.findAll((String)argAL.get(1)) > 0) ? 1 : 0));
        }
        return(retobj);
      }

      // ---- ProgressBar methods ----
      case -2147483514:
      case -2147352575:
      {
        ProgressBar pb = (ProgressBar)view;
        // -2147483514 makes the bar determinate. The other code makes it indeterminate if it is
        // not already.
        if (method == -2147483514) pb.setIndeterminate(false);
        else if (!pb.isIndeterminate()) pb.setIndeterminate(true);
        return(retobj);
      }

      // ---- Canvas methods ----
      case -2147483491:
      case -2147483397:
      {
        MyScrollCanvas canvas = (MyScrollCanvas)view;
        // -2147483397 hands width, height and bitmap to the canvas. Otherwise arguments 1 and 2
        // are a scroll target.
        if (method == -2147483397)
        {
          // set virtual view dimensions
          canvas.setBackBitmap((Integer)argAL.get(1), (Integer)argAL.get(2), (Bitmap)argAL.get(3));
          return(retobj);
        }
        // get scroll position
        int sx = ((Integer)argAL.get(1)).intValue();
        int sy = ((Integer)argAL.get(2)).intValue();
        // convert
        if (canvas.isAutoScale())
        {
          // An autoscaled canvas takes dp, so 10 becomes 26 px at density 2.625.
          sx = dpToPx(sx);
          sy = dpToPx(sy);
        }
        // scroll to it
        canvas.doScrollTo(sx, sy, false);
        return(retobj);
      }

      // ---- Spinner / AutoCompleteTextView methods ----
      case -2147483426:
      case -2147483425:
      case -2147483424:
      case -2147483423:
      case -2147483422:
      case -2143135558:
      case -2143101870:
      {
        ArrayAdapter adapter;
        Spinner spinner;
        AutoCompleteTextView actv;

        // Both combo kinds keep their items in a list under -2143157485. Each change edits that
        // list and builds a new ArrayAdapter over it. A spinner tracks a selection; the text field
        // does not, so its selection counts as 0.
        if (view instanceof Spinner)
        {
          spinner = (Spinner)view;
          adapter = (ArrayAdapter)spinner.getAdapter();
          actv = null;
        }
        else
        {
          if (view instanceof AutoCompleteTextView)
          {
            actv = (AutoCompleteTextView)view;
            adapter = (ArrayAdapter)actv.getAdapter();
          }
          else
          {
            actv = null;
            adapter = null;
          }
          spinner = null;
        }

        switch (method)
        {
          // These two codes need a text field; on a spinner actv is null.
          case -2143135558:
            showDropDown(actv);
            return(retobj);
          case -2143101870:
            actv.dismissDropDown();
            return(retobj);
          case -2147483426:
            // Clears both the adapter and the stored list. A text field also loses its typed text.
            adapter.clear();
            if (actv != null) actv.setText("");
            ((ArrayList)findWidgetTag(view, -2143157485).ObjectData).clear();
            return(retobj);
          // Removes an entry: 0 first, -2 last, -1 selected.
          case -2147483425:
          {
            int count = adapter.getCount();
            int selPos;
            if (spinner != null) selPos = spinner.getSelectedItemPosition();
            else selPos = 0;
            int pos = ((Integer)argAL.get(1)).intValue();

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = count-1; break;
              case -1: pos = selPos; break;
            }

            if ((pos >= 0) && (pos < count))
            {
              ArrayList items = (ArrayList)findWidgetTag(view, -2143157485).ObjectData;
              items.remove(pos);
              ArrayAdapter nadapter = new ArrayAdapter<>(HollywoodActivity.getContext(),
                android.R.layout.simple_spinner_dropdown_item, items);
              if (actv != null)
              {
                actv.setAdapter(nadapter);
                return(retobj);
              }
              if (spinner != null)
              {
                // Example: with 3 selected and entry 1 removed, the selection becomes 2, the same
                // item. With 0 selected and entry 0 removed from 3 entries, it stays 0, now the
                // next item.
                spinner.setAdapter(nadapter);
                // keep the selected entry
                if (pos <= selPos)
                  spinner.setSelection(selPos - (((selPos != 0) || (count <= 1)) ? 1 : 0));
              }
            }
            return(retobj);
          }
          // Returns the item text at a position, where -1 means the selection on a spinner. Out of
          // range gives Integer 0.
          case -2147483424:
          {
            int count = adapter.getCount();
            int pos = ((Integer)argAL.get(1)).intValue();
            if ((spinner != null) && (pos == -1)) pos = spinner.getSelectedItemPosition();
            if ((pos >= 0) && (pos < count)) retobj = adapter.getItem(pos);
            return(retobj);
          }
          // Inserts an entry: 0 first, -3 append, -1 at the selection. Any other negative result
          // goes to 0, and a position past the end goes to the end.
          case -2147483423:
          {
            int count = adapter.getCount();
            int pos = ((Integer)argAL.get(1)).intValue();
            int selPos;
            if (spinner != null) selPos = spinner.getSelectedItemPosition();
            else selPos = 0;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -3: pos = count; break;
              case -1: pos = selPos; break;
            }
            // fitting result
            int insPos = 0;
            if (pos >= 0) insPos = pos;
            if (insPos > count) insPos = count;

            ArrayList items = (ArrayList)findWidgetTag(view, -2143157485).ObjectData;
            items.add(insPos, (String)argAL.get(2));
            ArrayAdapter nadapter = new ArrayAdapter<>(HollywoodActivity.getContext(),
              android.R.layout.simple_spinner_dropdown_item, items);
            if (actv != null)
            {
              actv.setAdapter(nadapter);
              return(retobj);
            }
            if (spinner != null)
            {
              // Example: with 2 selected and an entry inserted at 1, the selection becomes 3, the
              // same item.
              spinner.setAdapter(nadapter);
              // keep the selected entry
              if ((count > 0) && (insPos <= selPos)) spinner.setSelection(selPos+1);
            }
            return(retobj);
          }
          // Replaces one entry, where -1 means the spinner selection. A new adapter makes the
          // change visible.
          case -2147483422:
          {
            int count = adapter.getCount();
            int pos = ((Integer)argAL.get(1)).intValue();
            if ((spinner != null) && (pos == -1)) pos = spinner.getSelectedItemPosition();

            if ((pos >= 0) && (pos < count))
            {
              ArrayList items = (ArrayList)findWidgetTag(view, -2143157485).ObjectData;
              items.set(pos, (String)argAL.get(2));
              ArrayAdapter nadapter = new ArrayAdapter<>(HollywoodActivity.getContext(),
                android.R.layout.simple_spinner_dropdown_item, items);
              if (actv != null)
              {
                actv.setAdapter(nadapter);
                return(retobj);
              }
              if (spinner != null) spinner.setAdapter(nadapter);
            }
            return(retobj);
          }
        }
        return(retobj);
      }

      // Resizes the surface to the width in argument 1 and the height in argument 2.
      case -2147483415:
        ((HollywoodSurface)view).changeHollywoodSize((Integer)argAL.get(1), (Integer)argAL.get(2));
        return(retobj);

      // Returns the child of a view group at the index in argument 1. The view must be a
      // ViewGroup.
      case -2147483398:
      {
        int idx = ((Integer)argAL.get(1)).intValue();
        return(((ViewGroup)view).getChildAt(idx));
      }

      // ---- RadioGroup methods ----
      case -2147483021:
      case -2147483020:
      {
        // -2147483021 sets an option's text, -2147483020 reads it.
        RadioGroup rg = (RadioGroup)view;
        int childCount = rg.getChildCount();
        int idx = ((Integer)argAL.get(1)).intValue();
        // -1 means the checked button. This works because option IDs equal their indices.
        if (idx == -1) idx = rg.getCheckedRadioButtonId();

        if ((idx >= 0) && (idx < childCount))
        {
          TextView child = (TextView)rg.getChildAt(idx);
          if (method == -2147483021)
          {
            child.setText((String)argAL.get(2));
            return(retobj);
          }
          return(child.getText().toString());
        }
        return(retobj);
      }

      // ---- Menu / group methods ----
      case -2143156089:
      case -2143138508:
      case -2143104564:
      case -2143103150:
      case -2143100416:
      case -2143099583:
      case -2143094615:
      case 265:
      case 266:
      {
        // Two kinds of target. With a LinearLayout group the codes add, insert, remove or relayout
        // children. With a menu item or a menu list they change menu entries. Any other group does
        // nothing.
        boolean isMenuItem = (group instanceof HWMenuItem);

        if (!isMenuItem && !(group instanceof ArrayList))
        {
          if (group instanceof LinearLayout)
          {
            LinearLayout layout = (LinearLayout)group;
            switch (method)
            {
              case -2143138508:
              case -2143100416:
              case 265:
              {
                View child = (View)argAL.get(1);
                // use the wrapping view if there is one
                HWTagItem wrap = findWidgetTag(child, -2147483419);
                // A child with a wrapper layout is added through its wrapper, the way
                // calcGroupLayout placed it.
                if (wrap != null) child = (View)wrap.ObjectData;

                int idx = 0;
                // -2143138508 inserts after the view in argument 2, or at 0 if that view is not a
                // direct child. 265 appends through index -1, and -2143100416 inserts at 0.
                if (method == -2143138508)
                {
                  // insert behind the given view
                  View prev = (View)argAL.get(2);
                  for (int i=0; i<layout.getChildCount(); ++i)
                  {
                    if (layout.getChildAt(i) == prev)
                    {
                      idx = i+1;
                      break;
                    }
                  }
                }
                else if (method == 265) idx = -1;

                layout.addView(child, idx);
                break;
              }
              case -2143104564:
              case -2143099583:
                // Recomputes sizes from this group up to its root widget.
                relayoutGroups(layout);
                break;
              case 266:
              {
                View child = (View)argAL.get(1);
                HWTagItem wrap = findWidgetTag(child, -2147483419);
                // Removes the wrapper when there is one, matching how the child was added.
                layout.removeView((wrap != null) ? (View)wrap.ObjectData : child);
                break;
              }
            }
          }
          return(retobj);
        }

        // Menu path: the group is either a menu item whose Children are edited, or the list of
        // top-level menus.
        Object arg = argAL.get(1);
        // ERR_WRONGUSAGE is returned instead of 0 whenever the argument is not a menu item or the
        // target is not found.
        if (!(arg instanceof HWMenuItem)) return(new Integer(HollywoodActivity.ERR_WRONGUSAGE));
        HWMenuItem item = (HWMenuItem)arg;

        ArrayList list;
        boolean topLevel;
        if (isMenuItem)
        {
          list = ((HWMenuItem)group).Children;
          topLevel = false;
        }
        else
        {
          list = (ArrayList)group;
          // Only an item with children, that is a menu, can go into the top-level list.
          if (item.Children == null) return(new Integer(HollywoodActivity.ERR_WRONGUSAGE));
          topLevel = true;
        }

        switch (method)
        {
          case -2143138508:
          case -2143094615:
          {
            HWMenuItem target;
            if (method == -2143138508)
            {
              Object prev = argAL.get(2);
              if (!(prev instanceof HWMenuItem)) return(new Integer(HollywoodActivity.ERR_WRONGUSAGE));
              target = (HWMenuItem)prev;
            }
            else target = item;

            // insert behind or remove the target, searching one submenu level too
            boolean found = false;
            // Below a menu item the search also looks one level into submenus. In the top-level
            // list it does not descend.
            for (int i=0; (i<list.size()) && !found; ++i)
            {
              HWMenuItem mi = (HWMenuItem)list.get(i);
              if (mi == target)
              {
                if (method == -2143138508) list.add(i+1, item);
                else list.remove(i);
                found = true;
                break;
              }
              if ((mi.Children != null) && !topLevel)
              {
                for (int j=0; j<mi.Children.size(); ++j)
                {
                  if (mi.Children.get(j) == target)
                  {
                    if (method == -2143138508) mi.Children.add(j+1, item);
                    else mi.Children.remove(j);
                    found = true;
                    break;
                  }
                }
              }
            }
            // A missing target returns ERR_WRONGUSAGE, but the menu is rebuilt anyway.
            if (!found) retobj = new Integer(HollywoodActivity.ERR_WRONGUSAGE);
            HollywoodActivity.mSingleton.invalidateOptionsMenu();
            return(retobj);
          }
          // -2143103150 appends the item and -2143100416 puts it first.
          case -2143103150:
            list.add(item);
            break;
          case -2143100416:
            list.add(0, item);
            break;
        }
        // invalidateOptionsMenu makes the activity build its menu again from these lists.
        HollywoodActivity.mSingleton.invalidateOptionsMenu();
        return(retobj);
      }

      // Appends text. A styled widget parses escape codes first.
      case -2143116767:
      {
        TextView tv = (TextView)view;
        boolean styled = HWTagItem.GetBoolTagItem(hww.CreateTags, -2147483549);
        setText(tv, (String)argAL.get(1), styled, true);
        return(retobj);
      }

      // ---- Notifications ----
      case -2143106613:
      case -143982023:
      {
        // Notification requests. The watched code is in argument 1 for -2143106613 and in argument
        // 2 otherwise; the callback is in argument 6. The callback is stored under the watched
        // code in the widget's tag list, where doRapaGUIEvent looks it up, and then the listener
        // that raises the event is installed.
        int attr = ((Integer)argAL.get((method == -2143106613) ? 1 : 2)).intValue();

        // A menu item keeps its callback as its ID rather than in a tag list.
        if (attr == -2143129806)
        {
          ((HWMenuItem)group).ID = argAL.get(6);
          return(retobj);
        }

        // The callback is stored before the listener is installed, so the listener's first event
        // already finds it.
        if (view != null) addWidgetTag(view, attr, argAL.get(6));

        switch (attr)
        {
          // Long presses get their listener only on request; the tap listener is always present.
          case -2147483394:
            ((ListView)view).setOnItemLongClickListener(mOnItemLongClickListener);
            return(retobj);
          case -2147483035:
          {
            // Dismissal sends state 0, and showDropDown sends state 1.
            final AutoCompleteTextView atv = (AutoCompleteTextView)view;
            atv.setOnDismissListener(new AutoCompleteTextView.OnDismissListener()
            {
              @Override
              public void onDismiss()
              {
                RapaGUI.triggerDropDownEvent(atv, 0);
              }
            });
            return(retobj);
          }
          case -2147483024:
          case -2143113670:
            ((SeekBar)view).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            return(retobj);
          // Argument 2 names the column. The adapter stores the callback for that column, and
          // setAttrs and header clicks later pass it back through getSortOrderMN.
          case -2147483012:
            ((MyListViewArrayAdapter)((ListView)view).getAdapter()).setSortOrderMN((Integer)argAL.get(2), argAL.get(6));
            return(retobj);
          case -2143157652:
            ((EditText)view).setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
              {
                // search, next and done actions or a plain enter key press
                if (((actionId != EditorInfo.IME_ACTION_SEARCH) && (actionId != EditorInfo.IME_ACTION_NEXT) && (actionId != EditorInfo.IME_ACTION_DONE) &&
                    ((event == null) || (event.getAction() != KeyEvent.ACTION_DOWN) || (event.getKeyCode() != KeyEvent.KEYCODE_ENTER))) ||
                    ((event != null) && event.isShiftPressed())) return(false);

                // The callback is run directly, so IgnoreCount on the stored tag has no effect on
                // it.
                RapaGUI.runEventCallback((Long)argAL.get(6), 0);
                return(true);
              }
            });
            return(retobj);
          case -2143152248:
          {
            Spinner spinner = (Spinner)view;
            // One shared listener, installed both for touches and for selections.
            spinner.setOnTouchListener(mOnItemSelectedListener);
            spinner.setOnItemSelectedListener(mOnItemSelectedListener);
            // A spinner laid out already reports nothing until it changes, so the listener is
            // told the current position here; the first report only sets it.
            mOnItemSelectedListener.onItemSelected(spinner, null, spinner.getSelectedItemPosition(), 0);
            return(retobj);
          }
          case -2143144651:
            // toolbar buttons store their ID in the toolbar menu
            if ((hww != null) && (hww.Type == CLASS_TOOLBAR))
            {
              HWToolbar toolbar = (HWToolbar)findWidgetTag(view, -2143157485).ObjectData;
              // A toolbar button's callback goes into the ID of its menu entry, at the index in
              // argument 1; the ID itself is in argument 7.
              int idx = ((Integer)argAL.get(1)).intValue();
              toolbar.TBMenu.get(idx).ID = argAL.get(7);
              return(retobj);
            }
            // A slider has no click listener; it sends its click code when a touch ends.
            if (view instanceof SeekBar) ((SeekBar)view).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            else ((Button)view).setOnClickListener(mOnClickListener);
            return(retobj);
          case -2143141479:
          {
            // Each register gets its own listener, bound to its view.
            MyTabChangeListener listener = new MyTabChangeListener();
            listener.setView(view);
            ((TabHost)view).setOnTabChangedListener(listener);
            return(retobj);
          }
          case -2143140299:
            if (view instanceof MyAutoCompleteTextView)
            {
              ((MyAutoCompleteTextView)view).setOnItemClickListener(new AdapterView.OnItemClickListener()
              {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                {
                  // After a pick from the list, the text change is reported too if text
                  // notifications are on for this field.
                  RapaGUI.runEventCallback((Long)argAL.get(6), 0);
                  if (RapaGUI.findWidgetTag(view, -2143121411) != null)
                    ((MyAutoCompleteTextView)view).getTextWatcher().triggerEvent();
                }
              });
            }
            return(retobj);
          case -2143132341:
            // toolbar buttons store their ID in the toolbar menu
            if ((hww != null) && (hww.Type == CLASS_TOOLBAR))
            {
              HWToolbar toolbar = (HWToolbar)findWidgetTag(view, -2143157485).ObjectData;
              int idx = ((Integer)argAL.get(1)).intValue();
              toolbar.TBMenu.get(idx).ID = argAL.get(7);
              return(retobj);
            }
            ((CompoundButton)view).setOnCheckedChangeListener(mOnCheckedChangeListener);
            return(retobj);
          case -2143121411:
          case -1392508853:
          {
            // Both codes turn on the field's text watcher and enable its listener.
            MyTextWatcher watcher;
            if (view instanceof MyEditText)
            {
              MyEditText et = (MyEditText)view;
              et.getTextWatcher().enableIt();
              watcher = et.getTextWatcher();
            }
            else if (view instanceof MyAutoCompleteTextView)
            {
              MyAutoCompleteTextView matv = (MyAutoCompleteTextView)view;
              matv.getTextWatcher().enableIt();
              watcher = matv.getTextWatcher();
            }
            else return(retobj);

            watcher.setEnableListener(true);
            return(retobj);
          }
          case -2143118527:
            ((RadioGroup)view).setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
            return(retobj);
          case -2143098770:
            // Only a dialog target installs this back key handler. The key counts on release, and
            // canceled presses are ignored.
            if (group instanceof Dialog)
            {
              ((Dialog)group).setOnKeyListener(new DialogInterface.OnKeyListener()
              {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evt)
                {
                  // back key released
                  if ((keyCode == KeyEvent.KEYCODE_BACK) && (evt.getAction() == KeyEvent.ACTION_UP) && !evt.isCanceled())
                  {
                    RapaGUI.runEventCallback((Long)argAL.get(6), 0);
                    return(true);
                  }
                  return(false);
                }
              });
            }
            return(retobj);
          // Each style query code switches on the matching MyEditText listener.
          case -1392508908:
            ((MyEditText)view).setAreaMarkedListener(true);
            return(retobj);
          case -1392508900:
            ((MyEditText)view).setBoldListener(true);
            return(retobj);
          case -1392508899:
            ((MyEditText)view).setItalicListener(true);
            return(retobj);
          case -1392508898:
            ((MyEditText)view).setUnderlinedListener(true);
            return(retobj);
          case -1392508882:
            ((MyEditText)view).setColorListener(true);
            return(retobj);
          case -1392508862:
            ((MyEditText)view).setCursorListener(true);
            return(retobj);
        }
        return(retobj);
      }

      case -1392508893:
      {
        // map the command name to the editor method
        String cmd = (String)argAL.get(1);
        // After mapping, break leads to the second switch. An unknown name keeps -1392508893,
        // which matches no case there, so the result is 0.
        if (cmd.equals("CUT")) method = -2061826274;
        else if (cmd.equals("COPY")) method = -2061826273;
        else if (cmd.equals("PASTE")) method = -2061826272;
        else if (cmd.equals("UNDO")) method = -2061826230;
        else if (cmd.equals("REDO")) method = -2061826229;
        break;
      }
      // Selects a range; the code is translated to other codes below.
      case -1392508884:
        break;

      // ---- Toolbar button methods ----
      case -143982029:
      case -143982028:
      case -143982021:
      {
        // Toolbar buttons by index. -143982028 reads the disabled or the selected flag; the other
        // two codes set one of them from argument 3.
        HWToolbar toolbar = (HWToolbar)findWidgetTag(view, -2143157485).ObjectData;
        int idx = ((Integer)argAL.get(1)).intValue();
        int attr = ((Integer)argAL.get(2)).intValue();
        HWMenuItem item = toolbar.TBMenu.get(idx);

        if (method == -143982028)
        {
          switch (attr)
          {
            case -143982034:
              return(new Integer(((item.Flags & HollywoodActivity.HWOS_MENUFLAGS_DISABLED) != 0) ? 1 : 0));
            case -143982033:
              return(new Integer(((item.Flags & HollywoodActivity.HWOS_MENUFLAGS_SELECTED) != 0) ? 1 : 0));
          }
          return(retobj);
        }

        int value = ((Integer)argAL.get(3)).intValue();
        switch (attr)
        {
          case -143982034:
            // Value 0 enables the button; any other value disables it.
            HollywoodActivity.enableMenuItem(item, value == 0);
            break;
          case -143982033:
          {
            // A change of the selected flag runs the button's callback, but only for -143982029.
            int oldFlags = item.Flags;
            HollywoodActivity.selectMenuItem(item, value != 0);
            // notify on change
            if ((oldFlags != item.Flags) && (method == -143982029)) runEventCallback((Long)item.ID, 0);
            break;
          }
        }
        HollywoodActivity.mSingleton.invalidateOptionsMenu();
        return(retobj);
      }

      // Unknown codes return 0.
      default:
        return(retobj);
    }

    // selection range: -1 selects all, otherwise the given range
    int endOffset = 1;
    if (method == -1392508884)
    {
      int start = ((Integer)argAL.get(1)).intValue();
      if (start == -1) method = -2147483594;
      else if (start != -1)
      {
        method = -2147483595;
        // Here the end is exclusive, while the direct code -2147483595 adds 1 to an inclusive end.
        // Example: 2 and 5 select 2..5 here but 2..6 through the direct code.
        endOffset = 0;
      }
      else method = -2147483593;
    }

    // ---- Text editor methods ----
    EditText text = (EditText)view;
    // Every code that reaches this point needs an EditText view.
    switch (method)
    {
      case -2147483595:
        text.setSelection(((Integer)argAL.get(1)).intValue(), ((Integer)argAL.get(2)).intValue() + endOffset);
        break;
      case -2147483594:
        text.selectAll();
        break;
      case -2147483593:
        Selection.removeSelection(text.getText());
        break;
      case -2147483558:
      case -1392508882:
        // Arguments: start, end, style code (1 colour, 2 bold, 4 italic, 8 underline), and a value
        // used both as the on/off flag and as the colour.
        setTextStyle(text, (Integer)argAL.get(1), (Integer)argAL.get(2), (Integer)argAL.get(3),
          ((Integer)argAL.get(4)).intValue() != 0, (Integer)argAL.get(4));
        ((MyEditText)text).getTextWatcher().setChangeFlag(true, true);
        break;
      case -2147483391:
      {
        // length of a line without line break
        int line = ((Integer)argAL.get(1)).intValue();
        int len = -1;
        if ((line >= 0) && (line < text.getLineCount()))
        {
          int lineStart = text.getLayout().getLineStart(line);
          int lineEnd = text.getLayout().getLineEnd(line);
          // Example: the line "abc\n" gives 3. A line out of range gives -1.
          len = text.getText().subSequence(lineStart, lineEnd).toString().replaceAll("\n", "").length();
        }
        retobj = new Integer(len);
        break;
      }
      case -2147483390:
      {
        // scroll to a line
        int line = ((Integer)argAL.get(1)).intValue();
        if ((line >= 0) && (line < text.getLineCount()))
        {
          // The editor sits in a ScrollView that is child 0 of its wrapper, and that ScrollView is
          // scrolled to the line's top pixel.
          LinearLayout layout = (LinearLayout)findWidgetTag(text, -2147483419).ObjectData;
          int lineTop = text.getLayout().getLineTop(line);
          layout.getChildAt(0).scrollTo(0, lineTop);
        }
        break;
      }
      case -2061826274:
      case -2061826273:
      {
        // cut or copy the selection
        int selStart = Selection.getSelectionStart(text.getText());
        int selEnd = Selection.getSelectionEnd(text.getText());
        if ((selStart != selEnd) && (selStart != -1) && (selEnd != -1))
        {
          // The selection anchor can come after the cursor, so the two bounds are put in order.
          if (selStart > selEnd)
          {
            int tmp = selEnd;
            selEnd = selStart;
            selStart = tmp;
          }
          CharSequence seq = text.getText().subSequence(selStart, selEnd);
          if (method == -2061826274) text.getText().delete(selStart, selEnd);
          // The text goes to the clipboard after a cut has deleted it. An empty or missing
          // selection copies nothing.
          HollywoodActivity.mClipboardManager.setText(seq.toString());
        }
        break;
      }
      case -2061826272:
      {
        // paste over the selection, or at the end without one
        int selStart = Selection.getSelectionStart(text.getText());
        int selEnd = Selection.getSelectionEnd(text.getText());
        CharSequence clip = HollywoodActivity.mClipboardManager.getText();
        int from, to;
        if ((selStart != -1) && (selEnd != -1))
        {
          // Ordered as for cut. A collapsed selection replaces nothing and inserts at the cursor.
          if ((selStart != selEnd) && (selStart > selEnd))
          {
            from = selEnd;
            to = selStart;
          }
          else
          {
            from = selStart;
            to = selEnd;
          }
        }
        else
        {
          from = text.getText().length();
          to = from;
        }
        // Without text on the clipboard nothing is pasted.
        if (clip != null) text.getText().replace(from, to, clip, 0, clip.length());
        break;
      }
      case -2061826264:
      {
        // insert at cursor
        int selStart = text.getSelectionStart();
        // Without a cursor the text is appended.
        int pos = (selStart == -1) ? text.getText().length() : selStart;
        text.getText().insert(pos, (String)argAL.get(1));
        break;
      }
      case -1392508892:
      {
        // clear without notification
        boolean listening = (findWidgetTag(view, -1392508853) != null);
        MyEditText met = (MyEditText)view;
        // If text notifications are on, the listener is switched off while clearing so no change
        // event is sent. The change flag is cleared afterwards.
        if (listening) met.getTextWatcher().setEnableListener(false);
        met.getText().clear();
        if (listening) met.getTextWatcher().setEnableListener(true);
        met.getTextWatcher().setChangeFlag(false, false);
        break;
      }
      case -1392508890:
      {
        // Inserts a string, styled or not. The whole text is rebuilt by getText with the string
        // added at insPos and styles encoded as escape codes, then parsed back in by setText.
        boolean styled = HWTagItem.GetBoolTagItem(hww.CreateTags, -2147483548);
        String str = (String)argAL.get(1);
        int mode = ((Integer)argAL.get(2)).intValue();
        int insPos;
        // 0 = at cursor, 2 = at end, else at start
        if (mode == 0)
        {
          insPos = text.getSelectionStart();
          if (insPos < 0) insPos = text.getText().length();
        }
        else if (mode == 2) insPos = text.getText().length();
        else insPos = 0;

        setText(text, getText(text, 0, -1, styled, str, insPos), styled, false);
        // The cursor ends up after the inserted string.
        text.setSelection(insPos + str.length());
        break;
      }
      case -1392508880:
      {
        // ordered selection range, -1/-1 without selection
        int selStart = Selection.getSelectionStart(text.getText());
        int selEnd = Selection.getSelectionEnd(text.getText());
        int start = -1;
        int end;
        if ((selStart != -1) && (selEnd != -1) && (selStart != selEnd))
        {
          if (selStart > selEnd)
          {
            start = selEnd;
            end = selStart;
          }
          else
          {
            start = selStart;
            end = selEnd;
          }
        }
        else end = -1;
        // Returns {start, end} as an int array; both are -1 when nothing is selected.
        retobj = new int[] {start, end};
        break;
      }
      case -1392508873:
      {
        boolean styled = HWTagItem.GetBoolTagItem(hww.CreateTags, -2147483548);
        // Returns the text between arguments 1 and 2, where -1 means the end, with escape codes if
        // the editor is styled.
        retobj = getText(text, (Integer)argAL.get(1), (Integer)argAL.get(2), styled, null, 0);
        break;
      }
      case -1392508861:
      {
        // character position from column and line
        int lineCount = text.getLineCount();
        int col = ((Integer)argAL.get(1)).intValue();
        int line = ((Integer)argAL.get(2)).intValue();
        int pos = 0;
        for (int i=0; i<lineCount; ++i)
        {
          int lineStart = text.getLayout().getLineStart(i);
          int lineEnd = text.getLayout().getLineEnd(i);
          if (i < line) pos += lineEnd - lineStart;
          else if (i == line)
          {
            pos += col;
            break;
          }
        }
        retobj = new Integer(pos);
        break;
      }
      case -1392508860:
      {
        // line (high word) and column (low word) from character position
        int lineCount = text.getLineCount();
        int pos = ((Integer)argAL.get(1)).intValue();
        int line = 0;
        int col = 0;
        for (int i=0; i<lineCount; ++i)
        {
          int lineStart = text.getLayout().getLineStart(i);
          int lineEnd = text.getLayout().getLineEnd(i);
          if ((pos >= lineStart) && (pos <= lineEnd))
          {
            col = pos - lineStart;
            line = i;
          }
        }
        retobj = new Integer((line << 16) | col);
        break;
      }
    }

    return(retobj);
  }

    /**
     * Wraps doMethod. Any exception is logged, and null is returned instead.
     */
    public static Object doMethodEntry(final Object object,final ArrayList<Object> arguments) {
        Object returnval=null;

        try {
            returnval=doMethod(object,arguments);
        } catch(Exception e) {
            String exception = e.getMessage();
            Log.v("Hollywood","*** DOMETHOD() CAUGHT AN EXCEPTION: "+exception);
            returnval=null;
        }

        return returnval;
    }

    /**
     * Sends an event only if a callback was stored under type. A positive IgnoreCount swallows one
     * event and counts down. setAttrs raises it before a silent spinner change, so the next event
     * of that code is dropped.
     */
    public static void doRapaGUIEvent(final View view,final int type,final int data) {
        HWTagItem tag_item = findWidgetTag(view,type);
        if(tag_item!=null) {
            if(tag_item.IgnoreCount>0) {
                tag_item.IgnoreCount--;
            } else {
                runEventCallback((Long) tag_item.ObjectData,data);
            }
        }
    }

    /**
     * Truncates, so 10 dp at density 2.625 is 26 px. It uses the system display metrics, not the
     * activity's.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * titles and icons must be at least as long as pages; index i of each list makes tab i.
     */
    private static void fillTabWidget(final TabHost tabhost,final ArrayList<View> pages,final ArrayList<String> titles,final ArrayList<BitmapDrawable> icons) {
        for (int num_pages=0;num_pages<pages.size();num_pages++) {
            addTab(tabhost,num_pages,pages.get(num_pages),titles.get(num_pages),icons.get(num_pages),false);
        }
    }

    /**
     * Searches depth first through nested LinearLayouts and returns the first button whose hint
     * tag -2147483414 equals hint, or null. Buttons without an HWWidget are skipped.
     */
    private static Button findButtonHint(final LinearLayout lay,final int hint) {
        for (int index=0;index<lay.getChildCount();index++) {
            View v = lay.getChildAt(index);
            if (v instanceof Button) {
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
     * Searches depth first through all view groups. The first surface found gives its getOSD
     * value; 0 means none was found.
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

    /**
     * Linear search of the widget's private tag list. Returns null if the view has no HWWidget, no
     * list, or no item with the tag; only the first match counts.
     */
    public static HWTagItem findWidgetTag(final View view,final int tag) {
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

    /**
     * Resolves the theme's action bar size to pixels.
     */
    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data,HollywoodActivity.getContext().getResources().getDisplayMetrics());
    }

    // Reads an attribute of a widget; the result is an Integer or a String
    public static Object getAttr(final Object obj,final int attr) {
        int retval;
        String textval = null;
        ArrayList<Object> mapped_object = new ArrayList<>();

        // view is null for dialogs and menu items, and data is the dialog or the object itself.
        HWWidget hw = mapObject(obj, mapped_object);
        View view = (View) mapped_object.get(0);
        Object data = mapped_object.get(1);

        switch (attr) {
            case -2143145417: {
                // Sizes are returned in dp, truncated.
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
                // Reports 1 for a disabled view.
                retval = view.isEnabled()?0:1;
                return new Integer(retval);
            case -2143151938:
            case -2143117085: {
                // Both codes read a menu item's name.
                HWMenuItem menuitem=(HWMenuItem) data;
                return menuitem.Name;
            }
            case -2143136214: {
                retval = 0;
                HWMenuItem menuitem=(HWMenuItem) data;
                if ((menuitem.Flags & HollywoodActivity.HWOS_MENUFLAGS_SELECTED)!=0) {
                    retval=1;
                }
                return new Integer(retval);
            }
            case -2143113713: {
                retval = 1;
                HWMenuItem menuitem=(HWMenuItem) data;
                // The disabled flag set reports 0, otherwise 1.
                if ((menuitem.Flags & HollywoodActivity.HWOS_MENUFLAGS_DISABLED)!=0) {
                    retval=0;
                }
                return new Integer(retval);
            }
            // Scroll canvas or scrollbar: -2143103822 gives the scroll offset along its axis,
            // -2143093797 the entry count and -2143093082 the visible count. Autoscaled ones
            // report dp.
            case -2143103822:
            case -2143093797:
            case -2143093082: {
                MyScrollCanvas canvas = (MyScrollCanvas) view;
                if (attr == -2143103822) {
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
            // Font queries. A text view reports its live settings; other widgets report their
            // creation tags.
            case -2147483047:
            case -2147483046:
            case -2147483045: {
                retval = 0;
                if (data instanceof TextView) {
                    switch (attr) {
                        case -2147483047:
                            // The face is the one setFont records. A widget never given a face
                            // reports "n/a".
                            textval = HWTagItem.GetStringTagItem(hw.CreateTags, -2147483044);
                            break;
                        case -2147483046:
                            // Size in sp: 42 px at scaled density 2.625 gives 16.
                            retval = (int) (((TextView) view).getTextSize() / HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);
                            break;
                        case -2147483045: {
                            TextView textview = (TextView) view;
                            int style = textview.getTypeface().getStyle();
                            int paintflags = textview.getPaintFlags();
                            // Style bits are 1 bold, 2 italic, 4 underline and 8 monospace;
                            // underline is read from Paint's underline flag.
                            if ((style & Typeface.BOLD) != 0) {
                                retval |= 1;
                            }
                            if ((style & Typeface.ITALIC) != 0) {
                                retval |= 2;
                            }
                            if ((paintflags & Paint.UNDERLINE_TEXT_FLAG) != 0) {
                                retval |= 4;
                            }
                            // Bit 8 is set only when the typeface equals a fresh plain monospace
                            // typeface.
                            if (textview.getTypeface().equals(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL))) {
                                retval |= 8;
                            }
                            break;
                        }
                    }
                } else {
                    HWTagItem tagitem2 = HWTagItem.FindTagItem(hw.CreateTags, attr);
                    if (tagitem2 != null) {
                        if (attr == -2147483047) {
                            textval = (String) tagitem2.ObjectData;
                        } else {
                            retval = tagitem2.Data;
                        }
                    }
                }
                if (attr == -2147483047) {
                    return (textval != null) ? textval : "n/a";
                }
                return new Integer(retval);
            }
            case -2147483035: {
                // Drop-down state, 1 while shown and 0 after dismissal, as triggerDropDownEvent
                // records it.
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
            // Window geometry in dp. A window reports x as 0, y as the action bar height, and the
            // visible frame's width and its height minus the bar. A dialog reports its window
            // attributes.
            case -2143101778: {
                retval = 0;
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
                            // Example: a 2000 px frame and a 168 px bar at density 2.625 give
                            // (2000 - 168) / 2.625 = 697 dp.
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
                    // A size left at WRAP_CONTENT, -2, becomes 0 at densities above 2, because
                    // pxToDp truncates toward zero.
                    retval=pxToDp(retval);
                    return new Integer(retval);
                }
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
                // Difference of the last and first visible positions, so rows 3 to 9 on screen
                // give 6.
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
                // Active row index, -1 when none is active.
                retval = tagitem.Data;
                return new Integer(retval);
            }
            case -2147483012: {
                ListView list = (ListView) view;
                // The column comes from tag -2147483009, which an earlier setAttrs call set.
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
                // -1 when the register has no tabs.
                if (host.getTabWidget().getTabCount() <= 0) {
                    retval = -1;
                } else {
                    retval = host.getCurrentTab();
                }
                return new Integer(retval);
            }
            case -2147483574: {
                // A page reads its title through the host and index that addTab stored in its tag
                // list.
                TabHost host = (TabHost) HWTagItem.GetObjectTagItem(hw.TagList, -2147483410);
                int tabindex = HWTagItem.GetTagItem(hw.TagList, -2147483409);
                HWWidget hw2 = (HWWidget) host.getTag();
                ArrayList<?> tabnames = (ArrayList<?>) HWTagItem.GetObjectTagItem(hw2.CreateTags, -2143119380);

                return tabnames.get(tabindex);
            }
            case -2147483542:
            case -2143094564: {
                // A hyperlink reads the live text; the others return the stored creation tag.
                if (hw.Type == CLASS_HYPERLINK) {
                    return ((TextView) view).getText().toString();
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
                // Only portrait (1) and landscape (2) are passed through; anything else reports 0.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    retval = 1;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    retval = 2;
                }
                return new Integer(retval);
            }
            case -2147483427:
                // Entry count of either combo kind.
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
                // Cursor position, or 0 when the field has none.
                retval = Selection.getSelectionStart(((EditText)view).getText());
                if(retval!=-1) {
                    return new Integer(retval);
                }
                return new Integer(0);
            case -2061826153:
            case -2061826152: {
                int start = Selection.getSelectionStart(((EditText) view).getText());
                int end = Selection.getSelectionEnd(((EditText) view).getText());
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
                // 1 while some text is selected.
                int start = Selection.getSelectionStart(((EditText) view).getText());
                int end = Selection.getSelectionEnd(((EditText) view).getText());
                retval = 0;
                if(start!=-1 && end!=-1 && start!=end) {
                    retval = 1;
                }
                return new Integer(retval);
            }
            case -1392508910:
            case -1392508909:
                retval = 0;
                return new Integer(retval);
            case -1392508899:
            case -1392508900:
            case -1392508882:
            case -1392508898: {
                // Style at the selection: any overlapping bold, italic or underline span gives 1.
                // For colour, the last colour span found wins, and 0 means none.
                int start = Selection.getSelectionStart(((EditText) view).getText());
                int end = Selection.getSelectionEnd(((EditText) view).getText());

                retval = 0;

                Object[] styles = ((SpannableStringBuilder)((EditText) view).getText()).getSpans(start, end, Object.class);

                for(int count=0;count<styles.length;count++) {
                    if(styles[count] instanceof StyleSpan) {
                        StyleSpan stylespan = (StyleSpan) styles[count];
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
                            retval = fgspan.getForegroundColor()&0xffffff;
                            continue;
                        }
                    }
                }
                return new Integer(retval);
            }
            case -2143104662:
            case -1392508926: {
                // Text with escape codes when the widget is styled, plain text otherwise.
                boolean raw = HWTagItem.GetBoolTagItem(hw.CreateTags, (attr == -1392508926) ? -2147483548 : -2147483549);

                return getText((TextView) view, 0, -1, raw, null, 0);
            }
            case -2143125809:
            case -1392508851: {
                EditText edit = (EditText) view;
                // A field made without a hint gives "".
                textval = (edit.getHint() != null) ? edit.getHint().toString() : "";
                return textval;
            }
            case -2143116796: {
                ColorDrawable colordrawable = (ColorDrawable) view.getBackground();
                // A pop pen's colour is its background colour without alpha.
                retval = colordrawable.getColor()&0xffffff;
                return new Integer(retval);
            }
            case -1392508853: {
                MyEditText edit = (MyEditText) view;
                // 1 when the editor's text counts as changed.
                retval = edit.getTextWatcher().getChangeFlag() ? 1 : 0;
                return new Integer(retval);
            }
            case -2143132341: {
                retval = ((CompoundButton) view).isChecked() ? 1 : 0;
                return new Integer(retval);
            }
            case -2143118527: {
                RadioGroup rg = (RadioGroup) view;
                // The checked button's ID, which equals its index, or -1.
                retval = rg.getCheckedRadioButtonId();
                return new Integer(retval);
            }
            case -2143122784: {
                // A window counts as open only while it is in mOpenWindows, a dialog while it shows.
                retval = (data instanceof Dialog ? ((Dialog) data).isShowing() : HollywoodActivity.mOpenWindows.contains(view))?1:0;

                return new Integer(retval);
            }
            case -2143122129: {
                retval = 0;
                // 1 when this window is the activity's content.
                if (HollywoodActivity.mCurrentContentView==view) {
                    retval = 1;
                }
                return new Integer(retval);
            }
            case -19857357: {
                CharSequence text = ((TextView)view).getText();
                SpannableStringBuilder s = new SpannableStringBuilder(text);
                URLSpan spans[] = s.getSpans(0, text.length(), URLSpan.class);
                // URL of the first link span in the text.
                textval=spans[0].getURL();
                return textval;
            }
            case -2143099900: {
                retval = 0;
                return new Integer(retval);
            }
            // Unknown codes give null, as does every failure through getAttrEntry.
            default:
                return null;
        }
    }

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
        return(value);
    }

   
    // ============================================================
    // View getGroupChild(gptr).
    // Returns the first descendant of group gptr that has a HWWidget
    // tag or null if none is found.
    // ============================================================
    private static View getGroupChild(LinearLayout group, int index) {
        View child = group.getChildAt(index);
        if (((HWWidget) child.getTag()) != null)
            return(child);
        // Untagged children are searched only when they are LinearLayouts. Any other untagged view
        // gives null, which calcGroupLayout skips.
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
        // Default 1, centred. Values outside 0 to 2 pass through as raw gravity flags.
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
        // Default 1, centred. Values outside 0 to 2 are used as raw gravity flags.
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
        // Returns the text between px1 and px2, either plain or, with ansi set, with escape codes
        // for bold, italic, underline and colour in the format setText parses. addText, if not
        // null, is inserted at addX.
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
        // -1 means the end, and both bounds are clamped to the text.
        if (px2 == -1)
            px2 = strLen;
        if (px1 < 0)
            px1 = 0;
        if (px2 > strLen)
            px2 = strLen;
        // Plain text: "hello" with addText "XY" at 2 gives "heXYllo".
        if (!ansi)
            return((addText == null) ? str.substring(px1, px2) : str.substring(px1, addX) + addText + str.substring(addX, px2));
        String cutStr = "";
        if (spans == null)
            return("");
        boolean bold, italic, underlined, doPut, inserted;
        int redColor, greenColor, blueColor, prevColor, nextColor;
        bold = italic = underlined = inserted = false;
        prevColor = nextColor = -1;
        // Walks one character at a time and writes a code only where the style changes. Example:
        // "Hi" with only H bold gives ESC b, H, ESC n, i.
        for (int ptr = px1; ptr < px2; ++ptr) {
            Object[] stylesHere = spans.getSpans(ptr, ptr + 1, Object.class);
            // Uncoloured text after a colour code goes back to the default colour 0.
            nextColor = (prevColor != -1) ? 0 : -1;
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
                }
            }
            doPut = false;
            if (addText != null && addX == ptr)
                doPut = true;
            // There is no code that turns off a single style, so any style ending resets them all
            // with ESC n, and the styles still in effect are turned on again below.
            if ((bold && !bold2) || (italic && !italic2) || (underlined && !underlined2) || doPut) {
                cutStr += "\u001bn";
                bold = italic = underlined = false;
            }
            if (doPut) {
                // Inserted text is written in black with all styles reset.
                cutStr += "\u001bP[000000]" + addText;
                prevColor = 0;
                inserted = true;
            }
            // -1 (no colour yet) is never written as a colour code.
            if (nextColor != prevColor && nextColor != -1) {
                // Example: colour 0x12ab34 is written as ESC P[12ab34].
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
            // Text to insert beyond the walked range is appended at the end in black.
            cutStr += "\u001bn\u001bP[000000]" + addText;
        }
        return(cutStr);
    }
    
    // ============================================================
    // void initialize().
    // Initializes GUI.
    // ============================================================
    public static void initialize() {
        // Resets the combo ID counter to 1000.
        comboBoxCount = 1000;
    }

    /**
     * "true" and "on" in any case, or exactly "1". Anything else, "yes" or "2" included, is off.
     */
    public static boolean isToggleOn(String str) {
        if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("on") || str.equals("1"))
            return(true);
        else
            return(false);
    }

    /**
     * Removes obj and puts the same style back on the parts of obj that lie outside px1..px2, so
     * only that range loses the style. Example: bold over 0..10 with range 3..6 leaves bold on
     * 0..3 and 6..10.
     */
    private static void killStyle(SpannableStringBuilder sb, int px1, int px2, boolean bold, boolean italic,
            boolean underlined, boolean colored, int fgColor, Object obj) {
        // Remember obj boundaries
        int objStart = sb.getSpanStart(obj);
        int objEnd = sb.getSpanEnd(obj);
        sb.removeSpan(obj);
        // Reapply style outside obj boundaries
        if (objStart < px1)
            applySpans(sb, objStart, px1 - objStart, bold, italic, underlined, colored, fgColor);
        if (objEnd > px2)
            applySpans(sb, px2, objEnd - px2, bold, italic, underlined, colored, fgColor);
    }
   
    // ============================================================
    // BitmapDrawable makeDrawable(width,height,blend,sptr).
    // Creates a BitmapDrawable from an ARGB pixel array.
    // ============================================================
    public static BitmapDrawable makeDrawable(int width, int height, boolean blend, int[] sptr) {
        // sptr must hold width*height ARGB pixels. The bitmap keeps its alpha only when blend is
        // false.
        Bitmap image = Bitmap.createBitmap(sptr, width, height, Bitmap.Config.ARGB_8888);
        image.setHasAlpha(!blend);
        return(new BitmapDrawable(HollywoodActivity.getContext().getResources(), image));
    }

    // ============================================================
    // View makeHeaderView(ctags,sortcol,sortorder).
    // ============================================================
    public static View makeHeaderView(ArrayList<HWTagItem> ctags, boolean sortCol, int sortOrder) {
        // Header cell for one column. A missing title shows "Column". Columns flagged with
        // -2147483472 get padding, " Name " when centred and "Name  " otherwise. The sort column
        // gets an arrow.
        String title = HWTagItem.GetStringTagItem(ctags, -2147483641);
        int alignment = HWTagItem.GetTagItem(ctags, -2147483470, 0);
        boolean keepWidth = HWTagItem.GetBoolTagItem(ctags, -2147483472);
        TextView textView = new TextView(HollywoodActivity.getContext());
        if (title == null)
            title = "Column";
        if (keepWidth)
            title = (alignment == 1) ? " " + title + " " : title + "  ";
        if (sortCol) {
            String sortIndicator = (sortOrder == 0) ? ARROW_UP : ARROW_DOWN;
            title += " " + sortIndicator;
        }
        // Width 0 with weight 1 shares the header's width equally among unflagged columns; flagged
        // ones keep their text width.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                keepWidth ? LinearLayout.LayoutParams.WRAP_CONTENT : 0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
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
    // the mapped object. For dialogs, the view entry is null and
    // the object is the AlertDialog taken from the widget's tag list.
    // Returns the HWWidget tag of the view, or null.
    // ============================================================
    private static HWWidget mapObject(Object srcObject, ArrayList<Object> mapList) {
        HWWidget hwWidget = null;
        if (srcObject instanceof View) {
            View view = (View) srcObject;
            hwWidget = (HWWidget) view.getTag();
            if (hwWidget != null && hwWidget.Type == CLASS_DIALOG) {
                mapList.add(null); // No Android view for dialogs
                // A dialog's AlertDialog was stored under -2147483419 when newObject made it; the
                // dialog's placeholder view only carries the HWWidget.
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

	/* Toggles or changes the sort column when a listview header is clicked */
	static class HeaderOnClickListener implements View.OnClickListener
	{
		/**
		 * The ListView, handed to changeSortColumn.
		 */
		private View mView;
		private MyListViewArrayAdapter mAdapter;
		private int mColumn;

		public HeaderOnClickListener(View v, MyListViewArrayAdapter adapter, int column)
		{
			mView = v;
			mAdapter = adapter;
			mColumn = column;
		}

		@Override
		public void onClick(View v)
		{
			// Clicking the sort column flips its order between 0 and 1. Clicking another sortable
			// column makes that column the sort column. Both pass false as the no-event flag that
			// setAttrs otherwise supplies, so events are sent.
			if (mAdapter.getSortColumn() == mColumn)
			{
				int newOrder = (mAdapter.getSortOrder(mColumn) == 0) ? 1 : 0;
				mAdapter.setSortOrder(mColumn,newOrder,false,mAdapter.getSortOrderMN(mColumn));
			}
			else
			{
				mAdapter.changeSortColumn(mView,mColumn,false);
			}
		}
	}

	/**
	 * Makes the view for class name eclass from its creation tags, or returns null for an unknown
	 * name. Each branch sets type, view, default sizes and sizable flags, and may fill mccTagList
	 * with private items. At the end the view gets an HWWidget built from these values, then fonts
	 * and the disabled state are applied.
	 */
	public static Object newObject(String eclass, ArrayList<HWTagItem> tagList)
	{
		View view = null;
		ListView listView = null;
		LinearLayout lm = null;
		TextView tv = null;
		// -1 means no default size. For most types the sizes are in dp.
		int defWidth = HWTagItem.GetTagItem(tagList,-2143111780,-1);
		int defHeight = HWTagItem.GetTagItem(tagList,-2143145417,-1);
		boolean showme = HWTagItem.GetBoolTagItem(tagList,-2143118424,true);
		boolean disabled = HWTagItem.GetBoolTagItem(tagList,-2143144351);
		// Views are sizable by default. Tags -2147483553 and -2147483552 turn stretching off, and
		// extraSize and extraVSize record whether those tags were given at all.
		boolean hsizing = !HWTagItem.GetBoolTagItem(tagList,-2147483553);
		boolean vsizing = !HWTagItem.GetBoolTagItem(tagList,-2147483552);
		boolean extraSize = HWTagItem.HaveTagItem(tagList,-2147483553);
		boolean extraVSize = HWTagItem.HaveTagItem(tagList,-2147483552);
		int type = -1;
		ArrayList<HWTagItem> mccTagList = null;
		boolean tabLayout = false;
		String mccFont = HWTagItem.GetStringTagItem(tagList,-2147483047);
		int mccFontSize = HWTagItem.GetTagItem(tagList,-2147483046);
		int mccFontStyle = HWTagItem.GetTagItem(tagList,-2147483045);



		// *** BUTTON *************************************************************************************************
		//***************************************************************************************************************

		if (eclass.equals("_Button.mui"))
		{
			type = CLASS_BUTTON;
			String text = HWTagItem.GetStringTagItem(tagList,-2147483542);
			boolean toggle = HWTagItem.GetBoolTagItem(tagList,-2147483622);
			Button btn;
			// A toggle button shows the same label in both states.
			if (toggle)
			{
				btn = new ToggleButton(HollywoodActivity.getContext());
				((ToggleButton)btn).setText(convLabelString(text,tagList));
				((ToggleButton)btn).setTextOn(convLabelString(text,tagList));
				((ToggleButton)btn).setTextOff(convLabelString(text,tagList));
			}
			else
			{
				btn = new Button(HollywoodActivity.getContext());
				btn.setText(convLabelString(text,tagList));
			}


			/* IMAGE! */
			BitmapDrawable drawable = (BitmapDrawable) HWTagItem.GetObjectTagItem(tagList,-2147483544);
			int pos = HWTagItem.GetTagItem(tagList,-2147483543,0);

			// Image position 0 puts the image left of the text, 1 puts it right; other positions
			// show no image.
			if (drawable != null)
			{
				/* Left	*/
				if (pos == 0)
				{
					btn.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
				}
				/* Right */
				else if (pos == 1)
				{
					btn.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
				}
			}


			/* Vertical sizing only if a fixed height tag is given and off */
			vsizing = extraVSize && vsizing;

			view = btn;

		}




		// *** CHECKMARK **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Checkmark.mui"))
		{
			type = CLASS_CHECKMARK;

			String text = HWTagItem.GetStringTagItem(tagList,-2147483639);
			boolean checked = HWTagItem.GetBoolTagItem(tagList,-2143132341);

			CheckBox chk = new CheckBox(HollywoodActivity.getContext());
			chk.setText(convLabelString(text,tagList));

			if (checked) chk.setChecked(true);

			view = chk;

			// Checkmarks always keep their natural size.
			defWidth = -1;
			defHeight = -1;
			hsizing = false;
			vsizing = false;

		}


		// *** CYCLE **************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Cycle.mui"))
		{
			type = CLASS_CYCLE;



			ArrayList list = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2143156695);
			int active = HWTagItem.GetTagItem(tagList,-2143152248);

			Spinner spinner = new Spinner(HollywoodActivity.getContext());
      			// A missing list gives an empty spinner. The active index is clamped, so 5 with 3
      			// entries selects 2.
      			if (list == null) list = new ArrayList();
      			int entrynum = list.size();
      			if (active < 0) active = 0;
      			if (active >= entrynum) active = entrynum-1;
      			spinner.setAdapter(new ArrayAdapter(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, list));
      			spinner.setSelection(active);

      			/* Save realList */
      			mccTagList = new ArrayList<HWTagItem>();
      			// The list stays in the private tags so doMethod can edit it and rebuild the
      			// adapter.
      			RapaGUI.addTagItem(mccTagList,-2143157485,list);

			defHeight = -1;
			vsizing = false;

			view = spinner;

		}



		// *** RADIO **************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Radio.mui"))
		{
			type = CLASS_RADIO;

			ArrayList list = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2143111519);
			int active  = HWTagItem.GetTagItem(tagList,-2143118527);
			int columns = HWTagItem.GetTagItem(tagList,-2147483022);

			// The entry list tag must be present here.
			int entrynum = list.size();

			if (active < 0) active = 0;
			if (active >= entrynum) active = entrynum - 1;

			RadioGroup rgroup = new RadioGroup(HollywoodActivity.getContext());
			// More than one column lays the buttons out in a row.
			rgroup.setOrientation(((columns > 1) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL));

			/* Add the radiobuttons */
			for (int q=0;q<entrynum;q++)
			{
				String text = (String) list.get(q);
				RadioButton rrb = new RadioButton(HollywoodActivity.getContext());
				rrb.setText(convLabelString(text,tagList));
				// The ID is the index, so the group's checked ID reads as the chosen index.
				rrb.setId(q);
				rgroup.addView(rrb);

				// Each button gets the font itself, because the group is not a TextView and the
				// final font step skips it.
				if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0)
				{
					setFont(rrb,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),null);
				}
			}

			rgroup.check(active);

			view = rgroup;

			defWidth = -1;
			defHeight = -1;
			hsizing = false;
			vsizing = false;
		}





		// *** LISTVIEW ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Listview.mui"))
		{
			type = CLASS_LISTVIEW;

			boolean showheader 	= HWTagItem.GetBoolTagItem(tagList,-2143142298);
			ArrayList colInfo 	= (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483497);
			int itemStyle 		= HWTagItem.GetTagItem(tagList,-2147483393);
			int sortColumn 		= HWTagItem.GetTagItem(tagList,-2143106309);

			listView 	= new ListView(HollywoodActivity.getContext());

			/* Calculate table size with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			// With tag -2143150817 given, missing default sizes become 0; otherwise they become
			// 300 by 100 dp.
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 100;
			}

			// The adapter starts with no rows; rows are added later through doMethod.
			MyListViewArrayAdapter mAdapter = new MyListViewArrayAdapter(new ArrayList(),colInfo,sortColumn,itemStyle,mccFont,mccFontSize,mccFontStyle);
			listView.setAdapter(mAdapter);

			mccTagList = new ArrayList<HWTagItem>();
			// No row is active at first.
			addTagItem(mccTagList,-2147483418,-1);

			if (showheader)
			{
				// With a header, a vertical layout holds the header row above the list. It becomes
				// the wrapper under -2147483419, and groups add it in place of the list.
				LinearLayout lmain = new LinearLayout(HollywoodActivity.getContext());
				lmain.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				/* Add the title first */
				lm = new LinearLayout(HollywoodActivity.getContext());
				lm.setOrientation(LinearLayout.HORIZONTAL);
				lm.setLayoutParams(para);
				for (int q=0;q<colInfo.size();q++)
				{
					ArrayList tag = (ArrayList) colInfo.get(q);
					boolean hasSorting = HWTagItem.GetBoolTagItem(tag,-2147483469);
					boolean sorted = (hasSorting && q == sortColumn);
					View vx = makeHeaderView(tag,sorted,mAdapter.getSortOrder(q));
					if (hasSorting)
					{
						// Tapping the header of a sortable column toggles or changes the sorting.
						vx.setOnClickListener(new HeaderOnClickListener(listView,mAdapter,q));
					}

					boolean ishidden = HWTagItem.GetBoolTagItem(tag,-2147483643);
					if (ishidden) vx.setVisibility(View.GONE);

					lm.addView(vx);
				}
				listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

				lmain.addView(lm);
				lmain.addView(listView);


				addTagItem(mccTagList,-2147483419,lmain);

				mAdapter.setHeader(lm);
			}
			else
			{
				lm = null;
			}

			// The tap listener is always installed, but its events still need registered
			// callbacks.
			listView.setOnItemClickListener(mOnItemClickListener);

			view = listView;


		}

		// *** LISTTREE ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Listtree.mcc"))
		{
			// A text notice stands in for tree views and is sized like a list.
			type = CLASS_LISTTREE;

			/* Tree views are not available, show a notice instead */
			tv = new TextView(HollywoodActivity.getContext());
			tv.setText("Treeview widget not supported on this platform");
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

									/* Calculate table size with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 100;
			}

			view = tv;

		}

		// *** LABEL **************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("_Label.mui"))
		{
			type = CLASS_LABEL;

			String outtext = HWTagItem.GetStringTagItem(tagList,-2143094564);
			tv = new TextView(HollywoodActivity.getContext());
			tv.setText(convLabelString(outtext,tagList));



			view = tv;
			hsizing = false;
			vsizing = false;

			defWidth = -1;
			defHeight = -1;

		}

		// *** TEXT ***************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Text.mui"))
		{
			type = CLASS_TEXT;

			// Text is shown raw, with no underscore removal and no escape codes.
			String outtext = HWTagItem.GetStringTagItem(tagList,-2143094564);
			int cjustify 	= HWTagItem.GetTagItem(tagList,-2147483533,0);
			boolean selectable = HWTagItem.GetBoolTagItem(tagList,-2143114140);

			tv = new TextView(HollywoodActivity.getContext());
			tv.setText(outtext);
			tv.setGravity(mapAlign(cjustify)|Gravity.TOP);

			view = tv;

			defHeight = -1;

			vsizing = false;
		}

		// *** FLOATTEXT **********************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Floattext.mui"))
		{
			type = CLASS_FLOATTEXT;

			// Floattext is shown in a ScrollView inside a wrapper layout. The TextView is the
			// widget; the wrapper is what groups place.
			String outtext = HWTagItem.GetStringTagItem(tagList,-2143104662);
			int cjustify 	= HWTagItem.GetTagItem(tagList,-2147483550,0);
			boolean allowRTF = HWTagItem.GetBoolTagItem(tagList,-2147483549);

			tv = new TextView(HollywoodActivity.getContext());


			/* Calculate with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 40;
			}

			// A missing text leaves the view empty.
			if (outtext != null) setText(tv,outtext,allowRTF,false);
			tv.setGravity(mapAlign(cjustify)|Gravity.TOP);

			/* Pack in LinearLayout for scrolling! */
			ScrollView scroller = new ScrollView(HollywoodActivity.getContext());
			scroller.setFillViewport(true);
			scroller.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			para2.weight = (float) 1.0;
			tv.setLayoutParams( para2  );

			scroller.addView(tv);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(para3);
			ll.addView(scroller);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,ll);

			view = tv;
		}

		// *** TEXTEDITOR *********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("TextEditor.mcc"))
		{
			type = CLASS_TEXTEDITOR;


			String contents = HWTagItem.GetStringTagItem( tagList,-1392508926);
			String hint = HWTagItem.GetStringTagItem( tagList,-1392508851);
			int cjustify = HWTagItem.GetTagItem(tagList,-1392508917,0);
			boolean allowRTF = HWTagItem.GetBoolTagItem(tagList,-2147483548);
			boolean hScroll = HWTagItem.GetBoolTagItem(tagList,-2147483545);


			MyEditText editText = new MyEditText(HollywoodActivity.getContext(),allowRTF,-1392508853);

			/* Calculate table size with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 100;
			}


			// Multi-line text without suggestions.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

			if (contents != null ) setText(editText,contents,allowRTF,false);
			if (hint != null) editText.setHint(hint);
			editText.setGravity(mapAlign(cjustify)|Gravity.TOP);
			// Long lines scroll sideways instead of wrapping.
			if (hScroll) editText.setHorizontallyScrolling(true);

			/* Pack in LinearLayout for scrolling! */
			ScrollView scroller = new ScrollView(HollywoodActivity.getContext());
			scroller.setFillViewport(true);
			scroller.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			para2.weight = (float) 1.0;
			editText.setLayoutParams( para2  );

			scroller.addView(editText);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(para3);
			ll.addView(scroller);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,ll);


			editText.getTextWatcher().enableIt();

			view = editText;


		}

		// *** STRING *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("String.mui"))
		{
			type = CLASS_STRING;

			String contents = HWTagItem.GetStringTagItem(tagList,-2143121411);
			String allow = HWTagItem.GetStringTagItem(tagList,-2143099935);
			String hint = HWTagItem.GetStringTagItem(tagList,-2143125809);
			boolean secret = HWTagItem.GetBoolTagItem(tagList,-2143123607);
			int maxchars = HWTagItem.GetTagItem(tagList,-2143139452);
			boolean integer = HWTagItem.GetBoolTagItem(tagList,-2143148322,false);


			MyEditText editText = new MyEditText(HollywoodActivity.getContext(),false,-2143121411);


			/* Parse the allowed characters and decide which input we use */
			boolean	numberChars	= false;
			boolean	otherChars	= false;
			boolean	containsMinus	= false;
			boolean	containsPlus	= false;
			boolean	containsPeriod	= false;
			int	numberCharBitmap	= 0;

			// Scans the allowed characters. Each digit sets bit c - '0' in numberCharBitmap, so
			// all ten digits give 0x3ff. '-', '+' and '.' are noted separately, and anything else
			// counts as other.
			if (allow != null)
			{
				for (int i = 0; i < allow.length(); i++)
				{
					char c = allow.charAt(i);
					if (c >= '0' && c <= '9')
					{
						numberChars = true;
						numberCharBitmap |= 1<<(c-'0');
					}
					else	if (c == '-')		containsMinus = true;
					else	if (c == '+')		containsPlus = true;
					else	if (c == '.')		containsPeriod = true;
					else					otherChars = true;
				}
			}

			/* If all digits are allowed and nothing else but sign and period,
			 * use a numeric input, otherwise a text input without suggestions */
			if (numberChars && (numberCharBitmap == 0x3ff) && (!otherChars))
			{
				// Example: allowed "0123456789-." gives a signed decimal number pad. "0123456789"
				// plus any letter, or a list missing a digit, gives plain text input.
				int input = InputType.TYPE_CLASS_NUMBER | (secret?InputType.TYPE_NUMBER_VARIATION_PASSWORD:0);
				if (containsMinus||containsPlus)	input |= InputType.TYPE_NUMBER_FLAG_SIGNED;
				if (containsPeriod)		input |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
				editText.setInputType(input);
			}
			else	editText.setInputType(secret?InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD:InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);


			/* Return key moves on to the next field or finishes the input */
			editText.setImeOptions(integer?EditorInfo.IME_ACTION_NEXT:EditorInfo.IME_ACTION_DONE);

			/* Setup max chars */
			if (maxchars != 0) editText.setFilters(new InputFilter [] {new InputFilter.LengthFilter(maxchars)});
			if (contents != null) editText.setText(contents);
			if (hint != null) editText.setHint(hint);
			// String fields never stretch vertically.
			vsizing = false;
			view = editText;
		}

		// *** GAUGE **************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Gauge.mui"))
		{
			type = CLASS_GAUGE;

			// Tag -2143145251 defaults to true. When set, the gauge may stretch only horizontally;
			// when cleared, only vertically.
			boolean indeterminate = HWTagItem.GetBoolTagItem(tagList,-2143145251,true);
			int gmax = HWTagItem.GetTagItem(tagList,-2143109925,100);
			int gpos = HWTagItem.GetTagItem(tagList,-2143096611);

			ProgressBar progress = new ProgressBar(HollywoodActivity.getContext(),null,android.R.attr.progressBarStyleHorizontal);

			progress.setMax(gmax);
			progress.setProgress(gpos);
			view = progress;

			hsizing = indeterminate && hsizing;
			vsizing = !indeterminate && vsizing;


		}

		// ---------------------------------------------------------------------------------------------------------------
		// BUSY GADGET

		else if (eclass.equals("Busy.mcc"))
		{

			type = CLASS_BUSY;

			ProgressBar progress = new ProgressBar(HollywoodActivity.getContext(),null,android.R.attr.progressBarStyleHorizontal);

			view = progress;

			// A busy bar stretches vertically only when tag -2147483552 is given and false.
			if (!extraVSize) vsizing = false;
		}



		// *** SLIDER *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Slider.mui"))
		{
			type = CLASS_SLIDER;


			// Horizontal by default. The label shows unless -2143155418 is set. The range is 0 to
			// 100 and the value starts at the minimum unless tags say otherwise.
			boolean horiz		= HWTagItem.GetBoolTagItem(tagList,-2143094063, true);
			boolean showlabel	= !HWTagItem.GetBoolTagItem(tagList,-2143155418, false);
			int smin		= HWTagItem.GetTagItem(tagList,-2143099900);
			int smax		= HWTagItem.GetTagItem(tagList,-2143103094,100);
			int sval		= HWTagItem.GetTagItem(tagList,-2143113670,smin);

			SeekBar slider = new SeekBar(HollywoodActivity.getContext());
			TextView sliderText = null;


			if (showlabel)
			{
				LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				slider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				sliderText = new TextView(HollywoodActivity.getContext());
				sliderText.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
				sliderText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				ll.addView(slider);
				ll.addView(sliderText);

				// Installed here so the label tracks the value. Events still need registered
				// callbacks.
				slider.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
				mccTagList = new ArrayList<HWTagItem>();
				addTagItem(mccTagList,-2147483419,ll);

				if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0)
				{
					setFont(sliderText,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),null);
				}

			}


			slider.setMax(smax);
			// The minimum is set once the maximum is, then the maximum again, so that a range
			// wholly below 0 or above 100 keeps both ends.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { slider.setMin(smin); slider.setMax(smax); }
			slider.setProgress(sval);

			// The label starts at the initial value, because the listener only updates it on a
			// change.
			if (sliderText!=null) sliderText.setText(Integer.toString(sval));


			view = slider;

			defHeight=-1;
			// A slider stretches only along its own direction.
			vsizing = !horiz && vsizing;
			hsizing = horiz && hsizing;

		}



		// *** REGISTER ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Register.mui"))
		{
			type = CLASS_REGISTER;

			ArrayList pagelist  	= (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483599);
			ArrayList titlelist 	= (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2143119380);
			ArrayList iconlist  = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483531);
			// -1000 means no page tag was given, and selects the first page.
			int activePage 		= HWTagItem.GetTagItem(tagList,-2143141479,-1000);

			TabWidget tabWidget = new TabWidget(HollywoodActivity.getContext());

			tabWidget.setId(android.R.id.tabs);



			FrameLayout fl = new FrameLayout(HollywoodActivity.getContext());
			fl.setMeasureAllChildren(true);
			fl.setId(android.R.id.tabcontent);
			fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));


			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(tabWidget);
			ll.addView(fl);


			TabHost host = new TabHost(HollywoodActivity.getContext(),null);
			host.setMeasureAllChildren(true);
			host.addView(ll);
			host.setup();

			fillTabWidget(host,pagelist,titlelist,iconlist);

			/* Determine max width */
			defWidth = 0; defHeight = 0;
			// Each page is made active in turn and the host is measured, keeping the largest width
			// and height. Example: pages of 200x100 and 150x300 px give 200x300.
			for (int q=0; q<pagelist.size();q++)
			{
				setActivePage(host,q,false);
				host.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				      		 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				if (host.getMeasuredWidth() > defWidth) defWidth = host.getMeasuredWidth();
				if (host.getMeasuredHeight() > defHeight) defHeight = host.getMeasuredHeight();
	  		}

	  		/* Reset active page */
			for (int q=0; q<pagelist.size();q++)
			{
				setActivePage(host,q,false);
	  		}

			/* Set desired active page */
			if (activePage == -1000) activePage = 0;
			// Page codes as in setActivePage. No listener is set yet, so no event goes anywhere.
			setActivePage(host,activePage,false);

			view = host;
			// Registers always stretch both ways. Their measured sizes are pixels, which
			// configureGroupChild leaves unconverted.
			hsizing = true;
			vsizing = true;

		}

		// *** _VSPACE ************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_VSpace.mui"))
		{
			type = CLASS_VSPACE;
			// Space height from its tag, in dp.
			defHeight = HWTagItem.GetTagItem(tagList, -2143114965);
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = false;
			vsizing = false;
		}

		// *** _HSPACE ************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_HSpace.mui"))
		{
			type = CLASS_HSPACE;
			defWidth = HWTagItem.GetTagItem(tagList, -2143116303);
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = false;
			vsizing = false;
		}


		// *** _RECTANGLE *********************************************************************************************
		//***************************************************************************************************************
		else if (eclass.equals("Rectangle.mui"))
		{
			type = CLASS_RECTANGLE;
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = true;
			vsizing = true;
		}

		// *** _HLINE *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_HLine.mui"))
		{
			type = CLASS_HLINE;
			View vx = new View(HollywoodActivity.getContext());
			// A semi-transparent black line one dp thick.
			vx.setBackgroundColor(0x70000000);
			view = vx;
			defHeight = 1;
			vsizing = false;

		}

		// *** _VLINE *************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("_VLine.mui"))
		{
			type = CLASS_VLINE;
			View vx = new View(HollywoodActivity.getContext());
			vx.setBackgroundColor(0x70000000);
			view = vx;
			defWidth = 1;
			hsizing = false;

		}

		// *** POPPEN *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Poppen.mui"))
		{
			type = CLASS_POPPEN;

			// A colour swatch next to a "..." button that opens a colour request titled by tag
			// -2143113923. The swatch is the widget; the pair is the wrapper.
			int rgb  = HWTagItem.GetTagItem(tagList,-2143116796);
			String hint = HWTagItem.GetStringTagItem(tagList,-2143113923);


			final View colorview = new View(HollywoodActivity.getContext());
			// The colour tag is RGB, and alpha is forced to opaque.
			colorview.setBackgroundColor(rgb|0xff000000);

			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.weight = (float) 1.0;
			colorview.setLayoutParams(para);

			Button cb = new Button(HollywoodActivity.getContext());
			cb.setText("...");
			final String colTitle = hint;
			cb.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View b)
				{
					Drawable drawable = colorview.getBackground();
					// Alpha is stripped, so the request receives the plain RGB of what is shown.
					int colorInt = (((ColorDrawable) drawable ).getColor()) & 0xffffff;
					HollywoodActivity.mSingleton.colorRequestReal(colTitle,colorInt,colorview);
				}

			} );
			cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));


			lv.addView(colorview);
			lv.addView(cb);
			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,lv);


			/* Use the height of a text field */
			EditText e = new EditText(HollywoodActivity.getContext());
			e.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
			e.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	      				  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Height of a one-line text field, measured in pixels. CLASS_POPPEN heights are not
			// converted from dp, so this is used as is.
			defHeight = e.getMeasuredHeight();


			view = colorview;
			vsizing = false;


		}

		// *** POPASL *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Popasl.mui"))
		{

			// File, drawer or font field: a text field with a "..." button. Tag -2143101123 equal
			// to 1 makes a font field, -2146959313 a drawer field, and otherwise it is a file
			// field, in save mode when -2146959316 is set.
			String contents = HWTagItem.GetStringTagItem(tagList,-2143121411);
			boolean fontMode	= HWTagItem.GetTagItem(tagList,-2143101123) == 1;

			String dirText 		= HWTagItem.GetStringTagItem(tagList,-2146959359);
			String pattern 		= HWTagItem.GetStringTagItem(tagList,-2146959350);
			boolean dirstart	= HWTagItem.GetBoolTagItem(tagList,-2146959313);
			boolean issave		= HWTagItem.GetBoolTagItem(tagList,-2146959316);

			/* Create a layout which holds a string gadget */
			final MyEditText stringGadget = new MyEditText(HollywoodActivity.getContext(),false,-2143121411);
			stringGadget.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
			if (contents != null) stringGadget.setText(contents);


			final boolean isFont	= fontMode;
			final boolean dirpath	= dirstart;
			final String mypattern  = pattern;
			final String mytitle	= dirText;
			final boolean mSave	= issave;


			/* Name of the popasl request and perhaps pattern for select */
			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.weight = (float) 1.0;
			stringGadget.setLayoutParams(para);

			Button cb = new Button(HollywoodActivity.getContext());
			cb.setText("...");
			cb.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View b)
				{
					// Font requests only show a notice. Path and file requests are given the text
					// field.
					if (isFont) HollywoodActivity.mSingleton.systemRequestReal("Hollywood","Font selection unsupported on this platform!","OK");
					else if (dirpath) HollywoodActivity.mSingleton.pathRequest(mytitle,null,stringGadget);
					else HollywoodActivity.mSingleton.fileRequest("File dialog",(mytitle==null)?"Select file":(mytitle),mypattern,(mSave)?FileRequest.HWOS_REQ_SAVEMODE:FileRequest.HWOS_REQ_NORMAL,null,null,stringGadget);
				}

			} );
			cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));



			lv.addView(stringGadget);
			lv.addView(cb);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,lv);

			type = fontMode ? CLASS_POPFONT : (dirstart ? CLASS_POPDRAWER : CLASS_POPFILE);
			view = stringGadget;
			defHeight = -1;
			vsizing = false;

		}

		// *** POPOBJECT **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Popobject.mui"))
		{
			type = CLASS_POPLIST;

			ArrayList alist   = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483537);
			String contents = HWTagItem.GetStringTagItem(tagList,-2143121411);

			// A combo text field with a "..." button that opens its list.
			final MyAutoCompleteTextView comboView = new MyAutoCompleteTextView(HollywoodActivity.getContext());
			// A unique ID lets showDropDown anchor the list on this field.
			final int viewID = comboBoxCount++;
			comboView.setSingleLine();
			comboView.setId(viewID);
			// A threshold of 4096 typed characters keeps suggestions from opening while typing, so
			// the list opens only through the button.
			comboView.setThreshold(4096);
			if (alist == null) alist = new ArrayList();
			comboView.setAdapter(new ArrayAdapter(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, alist));
			if ( contents != null) comboView.setText(contents);


			/* Create a small button to drop the list */
			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.weight = (float) 1.0;
			comboView.setLayoutParams(para);

			Button cb = new Button(HollywoodActivity.getContext());
			cb.setText("...");
			cb.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View b)
				{
					showDropDown(comboView);
				}

			} );
			cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			lv.addView(comboView);
			lv.addView(cb);

			mccTagList = new ArrayList<HWTagItem>();
			// The item list and the wrapper both go into the private tags.
			addTagItem(mccTagList,-2143157485,alist);
			addTagItem(mccTagList,-2147483419,lv);


			defHeight = -1;

			vsizing = false;
			view = comboView;


		}

		// *** IMAGE **************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Image.mui"))
		{
			type = CLASS_IMAGE;

			// A missing image tag gives an empty image view.
			BitmapDrawable drawable = (BitmapDrawable) HWTagItem.GetObjectTagItem(tagList,-2147483565);

			ImageView iView = new ImageView(HollywoodActivity.getContext());
			iView.setImageDrawable(drawable);
			view = iView;
			defWidth = -1;
			defHeight = -1;
			hsizing = false;
			vsizing = false;

		}

		// *** _HOLLYWOOD *********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Hollywood.mui"))
		{
			type = CLASS_HOLLYWOOD;
			// The surface gets its default size and the Long from -2147483497.
			Long ra = (Long) HWTagItem.GetObjectTagItem(tagList,-2147483497);
			HollywoodSurface tSurface = new HollywoodSurface(HollywoodActivity.getContext());
			tSurface.setData(defWidth,defHeight,ra,true);

			view = tSurface;
			// A surface stretches only along an axis whose nosizing tag is given and false;
			// without the tag it keeps its size.
			hsizing = extraSize && hsizing;
			vsizing = extraVSize && vsizing;
		}

		// *** HTMLVIEW ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("HTMLview.mcc"))
		{
			// The location takes priority over the contents. Pinch zoom works without on-screen
			// controls.
			type = CLASS_HTMLVIEW;
			String location = HWTagItem.GetStringTagItem(tagList,-1392496599);
			String handler  = HWTagItem.GetStringTagItem(tagList,-2147483526);
			String contents = HWTagItem.GetStringTagItem(tagList,-1392496635);

			WebView web = new WebView(HollywoodActivity.getContext());
			web.getSettings().setBuiltInZoomControls(true);
			web.getSettings().setDisplayZoomControls(false);
			web.setWebViewClient(new MyWebViewClient(web));



			// Contents are loaded with no MIME type or encoding given.
			if ( location != null ) web.loadUrl(location);
			else if (contents != null) web.loadData(contents,null,null);

			view = web;
		}


		// *** HYPERLINK **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Hyperlink.mcc"))
		{
			type = CLASS_HYPERLINK;

			String ref = HWTagItem.GetStringTagItem(tagList,-19857357);
			String label = HWTagItem.GetStringTagItem(tagList,-2143094564);

			// Without a label, the URL itself is the link text.
			String html = "<a href=\""+ref+"\">"+((label!=null)?label:ref)+"</a>";

			tv = new TextView(HollywoodActivity.getContext());
			tv.setText( Html.fromHtml(html));
			// LinkMovementMethod makes the link respond to taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());

			view = tv;
			hsizing = false;
			vsizing = false;

			defWidth = -1;
			defHeight = -1;
		}

		// *** THEBAR *************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("TheBar.mcc"))
		{
			type = CLASS_TOOLBAR;
			// A Space stands in for the bar. The buttons become menu entries, which showWindow
			// reads through this widget.
			view = new Space(HollywoodActivity.getContext());

			/* Set the toolbar */
			ArrayList toolbar = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-143982025);
			int flags	  = HWTagItem.GetTagItem(tagList,-143982021,0);

			/* Create the menu entries of the toolbar */
			ArrayList<HWMenuItem> menu = new ArrayList<HWMenuItem>();
			for (int q=0;q<toolbar.size();q++)
			{
				HWToolbarItem tToolbarItem = (HWToolbarItem) toolbar.get(q);

				// Item flag bits map to menu flags: 4 toggle, 0x10 selected, 8 disabled, and any
				// Exclude value makes a radio entry. Spacers become "__separator__" entries.
				int ftype = 0;
				if ((tToolbarItem.Flags & 4)!=0) ftype|=HollywoodActivity.HWOS_MENUFLAGS_TOGGLE;
				if ((tToolbarItem.Flags & 0x10)!=0) ftype|=HollywoodActivity.HWOS_MENUFLAGS_SELECTED;
				if ((tToolbarItem.Flags & 8)!=0) ftype|=HollywoodActivity.HWOS_MENUFLAGS_DISABLED;

				/* Exclude */
				if (tToolbarItem.Exclude != 0) ftype |= HollywoodActivity.HWOS_MENUFLAGS_RADIO;

				HWMenuItem mi = new HWMenuItem((tToolbarItem.IsSpacer)?"__separator__":tToolbarItem.Text,null,null,ftype);
				mi.Image = tToolbarItem.Image;
				menu.add(mi);
			}


			mccTagList = new ArrayList<HWTagItem>();
			// HWToolbar holds the flags, the source items and the menu entries; doMethod and
			// showWindow read it from here.
			addTagItem(mccTagList,-2143157485,new HWToolbar(flags,toolbar,menu));

			hsizing = false;
			vsizing = false;
		}


		// *** _STATUSBAR *********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Statusbar.mui"))
		{
			type = CLASS_STATUSBAR;
			// texts items with widths from dist: a positive value is a fixed width in dp, a
			// negative one a weight, and 0 a zero width. Example: {100, -1, -2} gives 100 dp, then
			// the rest split 1 to 2.
			int texts	= HWTagItem.GetTagItem(tagList,-2147483584);
			ArrayList textList = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483582);
			int []dist	= (int[]) HWTagItem.GetObjectTagItem(tagList,-2147483583);

			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(para);

			for (int q=0;q<texts;q++)
			{
				tv = new TextView(HollywoodActivity.getContext());
				LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams((dist[q]>0)?dpToPx(dist[q]):0,ViewGroup.LayoutParams.WRAP_CONTENT);
				if (dist[q] < 0) para2.weight = -dist[q];
				tv.setLayoutParams(para2);
				tv.setText((CharSequence) textList.get(q));
				ll.addView(tv);

				/* Set Font */
				if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0) setFont(tv,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),null);

			}



			view = ll;
			hsizing = true;
			vsizing = false;

			defWidth = -1;
			defHeight = -1;

		}


		// *** _ACCELERATOR *******************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Accelerator.mui"))
		{
			type = CLASS_ACCELERATOR;
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = false;
			vsizing = false;
		}


		// *** SCROLLGROUP ********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Scrollgroup.mui"))
		{
			type = CLASS_SCROLLGROUP;
			// The inner group from tag -2143153567 fills the ScrollView, which becomes the widget.
			LinearLayout ll = (LinearLayout) HWTagItem.GetObjectTagItem(tagList,-2143153567);
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			para.weight = (float) 1.0;
			ll.setLayoutParams(para);
			sv.addView(ll);

			view = sv;
		}

		// *** _SCROLLCANVAS ******************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Scrollcanvas.mui"))
		{
			type = CLASS_SCROLLCANVAS;

			Long ra = (Long) HWTagItem.GetObjectTagItem(tagList,-2147483497);
			int width = HWTagItem.GetTagItem(tagList,-2147483496);
			int height = HWTagItem.GetTagItem(tagList,-2147483495);
			int increments = HWTagItem.GetTagItem(tagList,-2147483492,1);
			boolean realPixels 	 = HWTagItem.GetBoolTagItem(tagList,-2147483396);
			boolean scroller	 = HWTagItem.GetBoolTagItem(tagList,-2147483493,true);
			// Pixel conversion defaults to the -2147483396 setting.
			boolean convertDP  	 = HWTagItem.GetBoolTagItem(tagList,-2147483401,realPixels); /* Default tied to REALPIXELS */

			// Sizes and step are given in dp and stored in px.
			if (convertDP)
			{
				width 		= dpToPx(width);
				height		= dpToPx(height);
				increments 	= dpToPx(increments);
			}



			MyScrollCanvas ctxView = new MyScrollCanvas(HollywoodActivity.getContext(),width,height,increments,scroller,(convertDP),ra,false,0,0,0,null);

			view = ctxView;
		}

		// *** SCROLLBAR **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Scrollbar.mui"))
		{
			type = CLASS_SCROLLBAR;

			/* Process Tags */
			boolean horiz	= HWTagItem.GetBoolTagItem(tagList,-2143095565);
			int bodyStart	= HWTagItem.GetTagItem(tagList,-2143103822);
			int bodySize   	= HWTagItem.GetTagItem(tagList,-2143093797);
			int contSize   	= HWTagItem.GetTagItem(tagList,-2143093082);
			int pixelsPerClick   = HWTagItem.GetTagItem(tagList,-2143130617,1);
			boolean realPixels 	 = HWTagItem.GetBoolTagItem(tagList,-2147483396);
			boolean convertDP  	 = HWTagItem.GetBoolTagItem(tagList,-2147483395,realPixels); /* Default tied to REALPIXELS */

			// Positions, sizes and step are given in dp and stored in px.
			if (convertDP)
			{
				bodyStart 	= dpToPx(bodyStart);
				bodySize	= dpToPx(bodySize);
				contSize 	= dpToPx(contSize);
				pixelsPerClick 	= dpToPx(pixelsPerClick);
			}

			// The bar's thickness from getScrollbarSize becomes its cross size, and
			// configureGroupChild does not convert it for scrollbars.
			MyScrollCanvas sc = new MyScrollCanvas(HollywoodActivity.getContext(),0,0,pixelsPerClick,false,convertDP,0L,horiz,bodyStart,bodySize,contSize,null);

			/* Calculate the layout for the scrollbar */
			if (horiz) defHeight = sc.getScrollbarSize();
			else defWidth = sc.getScrollbarSize();

			vsizing = !horiz && vsizing;
			hsizing = horiz && hsizing;

			view = sc;
		}


		// *** GROUP **************************************************************************************************
		//***************************************************************************************************************

		else if ( eclass.equals("Group.mui") || eclass.equals("Virtgroup.mui") )
		{
			// Horizontal or vertical group. Tag -2143123859 sets both spacings at once; otherwise
			// each axis reads its own tag, with a default of 4 dp.
			boolean horizontal = HWTagItem.GetBoolTagItem(tagList,-2143136917);
			boolean drawOutline = HWTagItem.GetBoolTagItem(tagList,-2143114140);
			int cSize = HWTagItem.GetTagItem(tagList,-2143123859,-1);
			int sPace = HWTagItem.GetTagItem(tagList,-2147483510,4);	/* Default is 4 */
			int spacing;
			int ySpacing;

			if (cSize != -1) 		/* Same spacing in both directions */
			{
				spacing = cSize;
				ySpacing = cSize;
			}

			/* Fill in defaults */
			else
			{
				spacing = HWTagItem.GetTagItem(tagList,-2143107503,HSPACING_DEFAULT);
				ySpacing = HWTagItem.GetTagItem(tagList,-2143100481,VSPACING_DEFAULT);
			}

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation((horizontal)?LinearLayout.HORIZONTAL:LinearLayout.VERTICAL);


			/* Space between the elements */

			if (((spacing != 0) && horizontal) || ((ySpacing != 0) && !horizontal))
			{
				// Spacing is a transparent divider of that size shown only between children, so
				// the ends get none.
				ShapeDrawable sDrawable = new ShapeDrawable();
				sDrawable.setAlpha(0);

				if (horizontal)	sDrawable.setIntrinsicWidth(dpToPx(spacing));
				if (!horizontal)	sDrawable.setIntrinsicHeight(dpToPx(ySpacing));


				ll.setDividerDrawable(sDrawable);
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			}

			/* Draw an outline */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				// Outline: a 1 dp black border with padding from -2147483510, default 4 dp. Older
				// platforms draw no outline.
				if (drawOutline)
				{
					GradientDrawable borderDrawable = new GradientDrawable();
					borderDrawable.setColor(0);
					borderDrawable.setStroke(dpToPx(1),0xff000000);
					ll.setBackground(borderDrawable);

					if (sPace != 0)
					{
						int bdpx = dpToPx(sPace);
						ll.setPadding( bdpx,bdpx,bdpx,bdpx);
					}
				}
			}

			HWWidget wTag = new HWWidget();
			// Adds the children to ll and derives the group's default sizes and sizable flags,
			// which are copied below.
			calcGroupLayout(ll,tagList,null,horizontal,wTag);
			defWidth = wTag.DefWidth;
			defHeight = wTag.DefHeight;
			hsizing = wTag.HSizable;
			vsizing = wTag.VSizable;
			tabLayout = wTag.HaveTableLayout;

			type = horizontal ? CLASS_HGROUP : CLASS_VGROUP;

			view = ll;
		}

		// *** COLGROUP ***********************************************************************************************
		//***************************************************************************************************************



		else if (eclass.equals("_Colgroup.mui"))
		{
			// Column group laid out as a table: every c child items fill one row, in order.
			// Example: c 2 and 5 children give 3 rows, the last with one cell.
			type = CLASS_COLGROUP;

			int c = HWTagItem.GetTagItem(tagList,-2143095786);
			int alignment = getGroupVAlign(tagList);
			boolean [] stretchColumns	= new boolean[c];
			int [] childSizes = new int[c];



			int vSpacing = HWTagItem.GetTagItem(tagList,-2143123859,-1);
			int hSpacing = 0;
			if (vSpacing != -1) hSpacing = vSpacing;
			else
			{
				hSpacing = HWTagItem.GetTagItem(tagList,-2143107503,HSPACING_DEFAULT);
				vSpacing = HWTagItem.GetTagItem(tagList,-2143100481,VSPACING_DEFAULT);
			}

			TableLayout tl = new TableLayout(HollywoodActivity.getContext());

			if (vSpacing != 0)
			{
				ShapeDrawable sDrawable = new ShapeDrawable();
				sDrawable.setAlpha(0);
				sDrawable.setIntrinsicHeight(dpToPx(vSpacing));
				tl.setDividerDrawable(sDrawable);
				tl.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
			}

			TableRow row = null;
			int colItem = 0;

			// Heights of the first row, used for the vertical stretching below.
			int rowLayout = calcRowLayout(tagList,0,c,childSizes);

			hsizing = false;
			vsizing = false;

			for (int q=0;q<tagList.size();q++)
			{
				HWTagItem item = tagList.get(q);
				if (item.Tag == -2143148314)
				{
					View v = (View) item.ObjectData;
					HWWidget wdg = (HWWidget) v.getTag();

					/* Check for LinearLayout container */
					HWTagItem containerView = findWidgetTag(v,-2147483419);
					// A wrapped child is placed through its wrapper.
					if (containerView != null) v = (View) containerView.ObjectData;


					/* Instantiate a new row */
					if (row == null)
					{
						/* The row is sizable if one of its children is vertically sizable */
						boolean cs = false;
						// Looks ahead through the row's c children. A vertically sizable one gives
						// the row weight 1 and makes the whole group vertically sizable.
						int w = q;
						int found = 0;
						while (found < c)
						{
							HWTagItem it = tagList.get(w);
							if (it.Tag == -2143148314)
							{
								View vv = (View) it.ObjectData;
								HWWidget ww = (HWWidget) vv.getTag();
								if (ww.VSizable == true)
								{
									cs = true;
									vsizing = true;
									break;
								}
								found++;
							}
							w++;
						}

						TableLayout.LayoutParams para = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						if (cs) para.weight = (float) 1.0;

						row = new TableRow(HollywoodActivity.getContext());
						row.setLayoutParams(para);

						if (hSpacing != 0)
						{
							ShapeDrawable sDrawable = new ShapeDrawable();
							sDrawable.setAlpha(0);
							sDrawable.setIntrinsicWidth(dpToPx(hSpacing));
							row.setDividerDrawable(sDrawable);
							row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
						}

						tl.addView(row);
					}

					boolean colStretch = wdg.VSizable;
					int viewWidth = (wdg.DefWidth != -1) ? ((!mustConvertToHPixels(wdg.Type))?wdg.DefWidth:dpToPx(wdg.DefWidth)) : ViewGroup.LayoutParams.MATCH_PARENT;
					// A vertically sizable cell fills the row only when it is shorter than the
					// row's tallest fixed cell, or when every cell is sizable.
					int viewHeight = (wdg.VSizable && (childSizes[colItem] < rowLayout || rowLayout == 0)) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;


					TableRow.LayoutParams pValue = new TableRow.LayoutParams(viewWidth,viewHeight);

					// A horizontally sizable child makes its column stretchable and the group
					// horizontally sizable.
					if (wdg.HSizable)
					{
						stretchColumns[colItem] = true;
						pValue.weight = (float) 1.0;
						hsizing = true;
					}
					// A fixed label aligns by its tag -2147483638, right by default.
					if (!wdg.HSizable && (wdg.Type == CLASS_LABEL) )
						pValue.gravity = mapAlign(HWTagItem.GetTagItem(wdg.CreateTags,-2147483638,2));

					/* Align to container alignment */
					if (!wdg.VSizable) pValue.gravity |= alignment;

					v.setLayoutParams(pValue);
					row.addView(v);

					if (!wdg.ShowMe) v.setVisibility(View.GONE);

					colItem++;
					// After c children the row ends and the next row is measured.
					if (colItem == c)
					{
						rowLayout = calcRowLayout(tagList,q+1,c,childSizes);
						colItem = 0;
						row = null;
					}
				}
			}


			/* Apply column weights */
			for (int q=0;q<c;q++)
			{
				if (stretchColumns[q]) tl.setColumnStretchable(q,true);
			}




			// MATCH_PARENT is -1, the same value configureGroupChild reads as no default size, so
			// there it becomes WRAP_CONTENT unless the group stretches.
			defWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			defHeight = ViewGroup.LayoutParams.MATCH_PARENT;

			view = tl;
		}


		// *** WINDOW *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Window.mui"))
		{
			// Window: an optional toolbar above a layout holding the content from -2143106139,
			// padded by -2147483530 (default 8 dp). The content is marked RootObject, so
			// relayoutGroups stops there.
			type = CLASS_WINDOW;
			View realview = (View) HWTagItem.GetObjectTagItem(tagList,-2143106139);
			boolean displaybar = HWTagItem.GetBoolTagItem(tagList,-2143118471);

			int itemSpacing = HWTagItem.GetTagItem(tagList,-2147483530,8);

			HWWidget tag = (HWWidget) realview.getTag();
			// Content that stretches vertically but not horizontally lays the window out in a row.
			boolean horiz = (tag.VSizable && !tag.HSizable);

			/* The window object is this ActionBar including the stuff we added  */
			tag.RootObject = true;


			/* Create basic container */
			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			lv.setOrientation(LinearLayout.VERTICAL);
			lv.setLayoutParams(p1);
			// Tag -2143118471 leaves the toolbar out; otherwise its title and subtitle come from
			// -2143113923 and -2147483416.
			if (!displaybar) lv.addView(createActionBar(HWTagItem.GetStringTagItem(tagList,-2143113923),HWTagItem.GetStringTagItem(tagList,-2147483416)));

			/* If we have a single child, we'll try to stretch it */
			LinearLayout lmain = new LinearLayout(HollywoodActivity.getContext());
			lmain.setOrientation((horiz)?LinearLayout.HORIZONTAL:LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mainPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			lmain.setLayoutParams(mainPara);


			/* Add spacers if we are not mixed */
			if (!tag.VSizable || !tag.HSizable)
			{
				// Unless the content stretches both ways, weighted spaces on both sides centre it
				// along the window's axis.
				Space nSpace = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams pxa = new LinearLayout.LayoutParams(horiz?0:ViewGroup.LayoutParams.MATCH_PARENT,horiz?ViewGroup.LayoutParams.MATCH_PARENT:0);
				pxa.weight = 1.0f;
				nSpace.setLayoutParams(pxa);
				lmain.addView(nSpace);
			}
			/* Now add that real guy... */

			realview .setLayoutParams(new LinearLayout.LayoutParams(tag.HSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT,tag.VSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT));


			if (itemSpacing != 0)
			{
				int am = dpToPx(itemSpacing);
				realview.setPadding(am,am,am,am);
			}
			lmain.addView(realview);


			if (!tag.VSizable || !tag.HSizable)
			{
				Space nSpace = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams pxa = new LinearLayout.LayoutParams(horiz?0:ViewGroup.LayoutParams.MATCH_PARENT,horiz?ViewGroup.LayoutParams.MATCH_PARENT:0);
				pxa.weight = 1.0f;
				nSpace.setLayoutParams(pxa);
				lmain.addView(nSpace);
			}

			lv.addView(lmain);

			view = lv;
			hsizing = false;
			vsizing = false;
		}


		// *** DIALOG *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Dialog.mui"))
		{
			LinearLayout realLayout;
			type = CLASS_DIALOG;

			// Dialog: the content goes into an AlertDialog. Its buttons with hints 1, 2 and 3 are
			// hidden, and their texts become the dialog's positive, negative and neutral buttons.
			View realview = (View) HWTagItem.GetObjectTagItem(tagList,-2143106139);
			String title = HWTagItem.GetStringTagItem(tagList,-2143113923);
			int sPace = HWTagItem.GetTagItem(tagList,-2147483530,8);
			boolean nokill = HWTagItem.GetBoolTagItem(tagList,-2143117040,true);

			/* Find the three buttons in the widget */
			realLayout = (LinearLayout) realview;
			// The content is the root that relayoutGroups recomputes.
			((HWWidget) realview.getTag()).RootObject = true;
			Button negativeButton = findButtonHint(realLayout,2);
			Button neutralButton  = findButtonHint(realLayout,3);
			Button positiveButton = findButtonHint(realLayout,1);

			if (sPace != 0)
			{
				int am = dpToPx(sPace);
				realview.setPadding(am,am,am,am);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getContext());
			builder.setView(realview);
			// Not cancelable, so back and outside taps do not dismiss it. Back is handled by the
			// key listener below when -2143117040 is set.
			builder.setCancelable(false);

			builder.setTitle(title);

			if (positiveButton != null)	/* BUTTON_POSITIVE */
			{
				positiveButton.setVisibility(View.GONE);
				builder.setPositiveButton(positiveButton.getText(), null);
			}
			if (negativeButton != null)	/* BUTTON_NEGATIVE */
			{
				negativeButton.setVisibility(View.GONE);
				builder.setNegativeButton(negativeButton.getText(), null);
			}
			if (neutralButton != null)	/* BUTTON_NEUTRAL */
			{
				neutralButton.setVisibility(View.GONE);
				builder.setNeutralButton(neutralButton.getText(), null);
			}


			final AlertDialog alertDialog = builder.create();

			if (positiveButton != null || negativeButton != null || neutralButton != null)
			{
				// The dialog buttons are rebound after show so they send the hidden buttons' click
				// events. Replacing their listeners this way also keeps a press from closing the
				// dialog.
				alertDialog.setOnShowListener( new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialog)
					{
						if (positiveButton != null)
						{
							Button pb = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							pb.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									RapaGUI.doRapaGUIEvent(positiveButton,-2143144651,0);
								}
							} );
						}

						if (negativeButton != null)
						{
							Button nb = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
							nb.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									RapaGUI.doRapaGUIEvent(negativeButton,-2143144651,0);
								}
							} );
						}

						if (neutralButton != null)
						{
							Button nb = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
							nb.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									RapaGUI.doRapaGUIEvent(neutralButton,-2143144651,0);
								}
							} );
						}

					}

				} );
			}



			/* Back key sends a close event */
			if (nokill)
			{
				// Back on release, unless canceled, calls the native close handler. This is on by
				// default.
				alertDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface arg0,int keyCode, KeyEvent event)
					{
						if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
						{
							nativeCloseDialogEvent();
							return true;
						}
						return false;
					}
				} );
			}



			mccTagList = new ArrayList<HWTagItem>();
			// mapObject finds the dialog here; the Space below only carries the HWWidget.
			addTagItem(mccTagList,-2147483419,alertDialog);


			view = new Space(HollywoodActivity.getContext());

			hsizing = false;
			vsizing = false;

		}


		// *** APPLICATION ********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Application.mui"))
		{
			// The application is a bare Space that carries its HWWidget.
			type = CLASS_APPLICATION;

			Space nSpace = new Space(HollywoodActivity.getContext());
			view = nSpace;
			hsizing = false;
			vsizing = false;
		}

		if (view != null)	/* This is the widget */
		{
			// The widget holds type, private tags, creation tags, default sizes, sizable flags,
			// visibility and the table flag.
			HWWidget tag = new HWWidget(type,mccTagList,tagList,defWidth,defHeight,hsizing,vsizing,showme,tabLayout);
			view.setTag(tag);
			/* Inner fonts */

			if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0)
			{
				// Fonts apply to the view if it is a TextView, or else to each list header cell.
				if (view instanceof TextView)
				{
					setFont((TextView)view,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),tag);
				}

				else if (lm != null)
				{
					for (int q=0;q<lm.getChildCount();q++)
					{
						setFont((TextView)lm.getChildAt(q),mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0), tag);
					}
				}
			}

			// The disabled state is applied last, after all setup.
			if (disabled) view.setEnabled(false);
		}

		return view;

	}


	/**
	 * Wraps newObject; a failure is logged and gives null.
	 */
	public static Object newObjectEntry(final String eclass, final ArrayList<HWTagItem> tagList)
	{
		Object node = null;
		try
		{
			node = newObject(eclass,tagList);
		}
		catch (Exception e)
		{
			Log.v("Hollywood","*** NEWOBJECT() CAUGHT AN EXCEPTION: "+e.getMessage());
		}
		return node;
	}



	public static int pxToDp(int px)
	{
		// Truncates, so 100 px at density 2.625 is 38 dp.
		return (int)(px/Resources.getSystem().getDisplayMetrics().density);
	}



	/**
	 * Walks up the parents from ll to the nearest widget marked RootObject, then recomputes that
	 * widget's layout and params and stops. Ancestors that are no LinearLayout are passed over,
	 * and the group below them is recomputed on the way.
	 * Reaching the top without a root changes nothing.
	 */
	private static void relayoutGroups(LinearLayout ll)
	{
		do
		{
			HWWidget w = (HWWidget) ll.getTag();

			if (w != null)
			{
				if (w.RootObject)
				{
					calcGroupLayout(null,null,ll,(ll.getOrientation() == LinearLayout.HORIZONTAL),w);
					// The size goes into the params the root has, which a dialog's content gets from its frame.
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					lp.width = w.HSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = w.VSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT;
					ll.setLayoutParams(lp);
					return;
				}
			}

			ViewParent p = ll.getParent();
			// A group under a scroller or page frame is laid out here, as the root's walk stops there.
			if (w != null && !(p instanceof LinearLayout)) calcGroupLayout(null,null,ll,(ll.getOrientation() == LinearLayout.HORIZONTAL),w);
			while (p != null && !(p instanceof LinearLayout)) p = p.getParent();
			ll = (LinearLayout) p;
		} while(ll != null);

	}

	public static void runEventCallback(long eventCall, int mn)
	{
		// Passes the callback and user data to native code.
		nativeRapaGUIEvent(eventCall,mn);
	}




	// *** REGISTER *******************************************************************************************
	// ********************************************************************************************************

	private static void setActivePage(TabHost tabHost, int page, boolean noNotify)
	{
		// Page codes: -2 previous, -3 next, -1 last, 0 first; any other value is an index. Out of
		// range does nothing. Example: on tab 3 of 4, -3 asks for 4 and is ignored.
		int pages = tabHost.getTabWidget().getTabCount();
		int current = tabHost.getCurrentTab();

		switch (page)
		{

			case -2: page = current - 1; break;	/* previous */
			case -3: page = current + 1; break;	/* next */
			case -1: page = pages - 1; break;	/* last */
			case 0: page = 0; break;		/* first */

		}

		if (page < 0 || page >= pages) return;

		// With noNotify the listener is removed for the switch, then a new MyTabChangeListener is
		// installed whether or not one was there before.
		if (noNotify) tabHost.setOnTabChangedListener(null);
		tabHost.setCurrentTab(page);
		if (noNotify)
		{
			MyTabChangeListener listener = new MyTabChangeListener();
			listener.setView(tabHost);
			tabHost.setOnTabChangedListener(listener);
		}
	}

	/**
	 * Applies each tag of attrs in order. Cases that finish their work use continue; those that
	 * use break leave a TextView and a text for setText after the switch. Tag -2143143943 anywhere
	 * in attrs suppresses events for all tags. Returns 1 when the last open window was closed,
	 * else 0.
	 */
	public static Object setAttrs(Object response,ArrayList<HWTagItem> attrs) {
		boolean noevent = HWTagItem.GetBoolTagItem(attrs, -2143143943);
		ArrayList<Object> mapped = new ArrayList<Object>();
		HWWidget w = mapObject(response,mapped);
		// mapObject fills mapped with the view at index 0 and the box object at index 1.
		View okv = (View) mapped.get(0);
		Object box = mapped.get(1);
		int ret = 0;

		for (int i = 0; i < attrs.size(); i++) {
			HWTagItem item = attrs.get(i);
			// tags that end with "break" assign tv and text, which are applied after the switch
			TextView tv;
			CharSequence text;

			switch (item.Tag) {
				case -2147483643:
				case -2147483641:
				case -2147483012:
				case -2147483009:
				case -2143143652:
				case -2143106309:
				case -2143102777: {
					ListView lv = (ListView) okv;
					MyListViewArrayAdapter adapter = (MyListViewArrayAdapter) lv.getAdapter();
					switch (item.Tag) {
						// Hides or shows a column whose index is in -2147483010 of attrs. The
						// header cell goes GONE or VISIBLE, and the hidden flag is stored in the
						// column's tags for the adapter.
						case -2147483643: {
							int col = HWTagItem.GetTagItem(attrs, -2147483010);
							ArrayList<ArrayList<HWTagItem>> columns = adapter.getColumns();
							if (HWTagItem.GetBoolTagItem(w.CreateTags, -2143142298)) {
								adapter.getHeader().getChildAt(col).setVisibility(item.Data != 0 ? View.GONE : View.VISIBLE);
							}
							addTagItem(columns.get(col), -2147483643, item.Data);
							adapter.refreshListView();
							continue;
						}
						case -2147483641:
							// Renames a column's header cell, if the list has a header.
							if (HWTagItem.GetBoolTagItem(w.CreateTags, -2143142298)) {
								int col = HWTagItem.GetTagItem(attrs, -2147483010);
								((TextView) adapter.getHeader().getChildAt(col)).setText((String) item.ObjectData);
							}
							continue;
						case -2147483012: {
							int col = HWTagItem.GetTagItem(attrs, -2147483010);
							if (adapter.isColumnSortable(col)) {
								int order = item.Data;
								// The order is already the same, so there is nothing to do and no
								// event.
								if (adapter.getSortOrder(col) == order) {
									continue;
								}
								// The callback is the one the notification request stored in the
								// column.
								adapter.setSortOrder(col, order, noevent,
										!noevent
										? adapter.getSortOrderMN(col)
										: 0L);
							}
							continue;
						}
						case -2147483009:
							// Remembers a column for later sort order queries by getAttr.
							addWidgetTag(okv, -2147483009, item.Data);
							continue;
						case -2143143652: {
							ArrayList<HWListViewRow> rows = adapter.getRows();
							HWTagItem activeTag = findWidgetTag(okv, -2147483418);
							int current = activeTag.Data;
							int size = rows.size();
							int newActive = item.Data;
							// negative values are relative/absolute navigation commands
							switch (newActive) {
								case -7:
									// Example: with row 10 active, -7 gives 26, which is clamped
									// to 19 when there are 20 rows. Any other value below -1
									// becomes 0, and -1 deselects.
									newActive = current + 16;
									break;
								case -6:
									newActive = current - 16;
									break;
								case -5:
									newActive = current + 1;
									break;
								case -4:
									newActive = current - 1;
									break;
								case -3:
									newActive = size - 1;
									break;
								case -2:
									newActive = 0;
									break;
								default:
									break;
							}
							if (newActive < 0 && newActive != -1) {
								newActive = 0;
							}
							if (newActive >= size) {
								newActive = size - 1;
							}
							if (newActive != current) {
								activeTag.Data = newActive;
								if (newActive != -1) {
									// The list scrolls to the new active row.
									lv.setSelection(newActive);
								}
								if (!noevent) {
									doRapaGUIEvent(okv, -2143143652, 0);
								}
							}
							continue;
						}
						case -2143106309: {
							int col = item.Data;
							// Invalid columns and the current sort column are ignored.
							if (col >= 0 && col < adapter.getColumnCount() && col != adapter.getSortColumn()) {
								adapter.changeSortColumn(okv, col, noevent);
							}
							continue;
						}
						case -2143102777:
							adapter.setQuiet(item.Data != 0);
							continue;
						default:
							continue;
					}
				}
				// Plain text, set by setText after the switch.
				case -2147483586:
					tv = (TextView) okv;
					text = (String) item.ObjectData;
					break;
				case -2147483574:
				case -2147483532: {
					// A page edits its tab through the host and index that addTab stored. The
					// label and icon lists in the host are updated too.
					TabHost tabHost = (TabHost) HWTagItem.GetObjectTagItem(w.TagList, -2147483410);
					int page = HWTagItem.GetTagItem(w.TagList, -2147483409);
					HWWidget pw = (HWWidget) tabHost.getTag();
					@SuppressWarnings("unchecked")
					ArrayList<String> labelList = (ArrayList<String>) HWTagItem.GetObjectTagItem(pw.CreateTags, -2143119380);
					if (item.Tag != -2147483574) {
						if (item.Tag != -2147483532) {
							continue;
						}
						@SuppressWarnings("unchecked")
						ArrayList<BitmapDrawable> iconList = (ArrayList<BitmapDrawable>) HWTagItem.GetObjectTagItem(pw.CreateTags, -2147483531);
						BitmapDrawable icon = (BitmapDrawable) item.ObjectData;
						iconList.set(page, icon);
						// Tabs with an empty title were made icon-only, so their icon sits in the
						// ImageView. Titled tabs carry the icon left of the text, as addTab set
						// it.
						boolean noLabel = labelList.get(page).isEmpty();
						View tabView = tabHost.getTabWidget().getChildTabViewAt(page);
						if (noLabel) {
							((ImageView) tabView.findViewById(android.R.id.icon)).setImageDrawable(icon);
							continue;
						}
						((TextView) tabView.findViewById(android.R.id.title))
								.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
						continue;
					}
					text = (String) item.ObjectData;
					labelList.set(page, (String) text);
					tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(page).findViewById(android.R.id.title);
					break;
				}
				case -2147483572: {
					// Width and height as a two-element array.
					int[] size = (int[]) item.ObjectData;
					((HollywoodSurface) okv).changeHollywoodSize(size[0], size[1]);
					continue;
				}
				case -2147483565:
					((ImageView) okv).setImageDrawable((BitmapDrawable) item.ObjectData);
					continue;
				case -2147483550:
				case -2147483533:
				// Alignment codes as in mapAlign, always aligned to the top.
				case -1392508917:
					((TextView) okv).setGravity(mapAlign(item.Data) | Gravity.TOP);
					continue;
				case -2147483542:
				case -2143094564: {
					// A hyperlink must already carry at least one URLSpan. Its first URL is kept
					// and only the link text is replaced.
					if (w.Type == CLASS_HYPERLINK) {
						// keep the existing link target, replace only the link text
						tv = (TextView) okv;
						CharSequence cur = tv.getText();
						String html = "<a href=\"" + new SpannableStringBuilder(cur)
								.getSpans(0, cur.length(), URLSpan.class)[0].getURL() + "\">"
								+ (String) item.ObjectData + "</a>";
						text = Html.fromHtml(html);
						break;
					}
					// The creation tag is updated so getAttr returns the new text. The tag must
					// already exist.
					HWTagItem.FindTagItem(w.CreateTags, item.Tag).ObjectData = item.ObjectData;
					tv = (TextView) okv;
					String str = (String) item.ObjectData;
					text = str;
					// A text widget shows the raw string. All other types go through
					// convLabelString.
					if (w.Type == CLASS_TEXT) {
						break;
					}
					text = convLabelString(str, w.CreateTags);
					break;
				}
				case -2147483526:
				case -1392496635:
				case -1392496599: {
					// -1392496599 loads a URL and -1392496635 loads data.
					WebView wv = (WebView) okv;
					String str = (String) item.ObjectData;
					if (item.Tag != -1392496635) {
						if (item.Tag != -1392496599) {
							continue;
						}
						wv.loadUrl(str);
						continue;
					}
					wv.loadData(str, null, null);
					continue;
				}
				case -2147483486:
				case -2143103822:
				case -2143093797:
				case -2143093082: {
					// For an autoscaled canvas, values are converted from dp to pixels.
					MyScrollCanvas msc = (MyScrollCanvas) okv;
					int val;
					if (msc.isAutoScale()) {
						val = dpToPx(item.Data);
					} else {
						val = item.Data;
					}
					switch (item.Tag) {
						case -2147483486:
							// Attaches this scrollbar to a surface as its horizontal or vertical
							// bar.
							if (item.ObjectData instanceof HollywoodSurface) {
								HollywoodSurface surface = (HollywoodSurface) item.ObjectData;
								if (msc.isHoriz()) {
									surface.mHorizBar = msc;
									continue;
								}
								surface.mVertBar = msc;
							}
							continue;
						case -2143103822: {
							int x, y;
							// Scrolls along the bar's axis and keeps the other coordinate.
							if (msc.isHoriz()) {
								x = val;
								y = msc.getScrollY();
							} else {
								x = msc.getScrollX();
								y = val;
							}
							msc.doScrollTo(x, y, noevent);
							continue;
						}
						case -2143093797:
							if (msc.isHoriz()) {
								msc.mVirtWidth = val;
								break;
							}
							msc.mVirtHeight = val;
							break;
						case -2143093082:
							if (msc.isHoriz()) {
								msc.mVisibleWidth = val;
								break;
							}
							msc.mVisibleHeight = val;
							break;
						default:
							continue;
					}
					msc.doScrollBy(0.0F, 0.0F, true, false);
					continue;
				}
				case -2147483416:
				case -2143113923: {
					addTagItem(w.CreateTags, item.Tag, item.ObjectData);
					// A dialog takes either tag as its title. Otherwise -2143113923 sets the
					// title of the window's own bar (its first child) and -2147483416 its subtitle.
					if (box instanceof AlertDialog) {
						((AlertDialog) box).setTitle((String) item.ObjectData);
						continue;
					}
					if (!HWTagItem.GetBoolTagItem(w.CreateTags, -2143118471)) {
						Toolbar tb = (Toolbar) ((ViewGroup) okv).getChildAt(0);
						if (item.Tag == -2143113923) tb.setTitle((String) item.ObjectData);
						else tb.setSubtitle((String) item.ObjectData);
					}
					continue;
				}
				case -2147483392: {
					// 1 is portrait, 2 landscape, anything else no fixed orientation. The value is
					// also kept for showWindow.
					addTagItem(w.CreateTags, item.Tag, item.Data);
					int orientation = item.Data != 1 ? (item.Data != 2 ? HollywoodActivity.HWOS_ORIENTATION_NONE : HollywoodActivity.HWOS_ORIENTATION_LANDSCAPE) : HollywoodActivity.HWOS_ORIENTATION_PORTRAIT;
					HollywoodActivity.mSingleton.switchToOrientation(orientation);
					continue;
				}
				case -2147483047:
					// Each font tag changes one setting and passes 0 for the others. box is the
					// view itself here, so this only checks that the view is a TextView.
					if (box instanceof TextView) {
						setFont((TextView) okv, (String) item.ObjectData, 0, 0, false, w);
					}
					continue;
				case -2147483046:
					if (box instanceof TextView) {
						setFont((TextView) okv, null, item.Data, 0, true, w);
					}
					continue;
				case -2147483045:
					if (box instanceof TextView) {
						setFont((TextView) okv, null, 0, item.Data, false, w);
					}
					continue;
				case -2143152248: {
					Spinner spinner = (Spinner) okv;
					int cur = spinner.getSelectedItemPosition();
					int count = spinner.getCount();
					int sel = item.Data;
					// -1 selects the next entry, -2 the previous one (both wrap around)
					if (sel != -2) {
						// Example with 5 entries: at 4, -1 wraps to 0; at 0, -2 wraps to 4; 9 is
						// clamped to 4.
						if (sel == -1) {
							sel = cur + 1;
							if (sel == count) {
								sel = 0;
							}
						}
					} else {
						sel = cur - 1;
						if (sel < 0) {
							sel = count - 1;
						}
					}
					if (sel >= count) {
						sel = count - 1;
					}
					if (sel < 0) {
						sel = 0;
					}
					if (sel != cur) {
						// With noevent, the next event under this code is swallowed through
						// IgnoreCount, if selection notifications are on.
						HWTagItem listenTag = findWidgetTag(okv, -2143152248);
						if (noevent && listenTag != null) {
							listenTag.IgnoreCount++;
						}
						spinner.setSelection(sel);
					}
					continue;
				}
				case -2143151938:
				case -2143136214:
				case -2143117085:
				case -2143113713: {
					HWMenuItem mi = (HWMenuItem) box;
					// Name, selected and enabled apply to the menu item, and then the menu is
					// rebuilt.
					switch (item.Tag) {
						case -2143151938:
						case -2143117085:
							mi.Name = (String) item.ObjectData;
							break;
						case -2143136214:
							HollywoodActivity.selectMenuItem(mi, item.Data != 0);
							break;
						case -2143113713:
							HollywoodActivity.enableMenuItem(mi, item.Data != 0);
							break;
						default:
							break;
					}
					HollywoodActivity.mSingleton.invalidateOptionsMenu();
					continue;
				}
				case -2143144351:
					// A nonzero value disables the view.
					okv.setEnabled(item.Data == 0);
					continue;
				case -2143141479:
					setActivePage((TabHost) okv, item.Data, noevent);
					continue;
				case -2143132341: {
					// With noevent the listener is removed for the change, so no event is sent,
					// and then put back.
					boolean listening = findWidgetTag(okv, -2143132341) != null;
					CompoundButton cb = (CompoundButton) okv;
					if (noevent && listening) {
						cb.setOnCheckedChangeListener(null);
					}
					cb.setChecked(item.Data != 0);
					if (noevent && listening) {
						cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
					}
					continue;
				}
				// Focus goes to the view in the tag's object, not to the widget being set.
				case -2143127259:
					((View) item.ObjectData).requestFocus();
					continue;
				case -2143125809:
				case -1392508851:
					((EditText) okv).setHint((String) item.ObjectData);
					continue;
				case -2143122784: {
					// Opens or closes a dialog or a window. Opening a window shows it and adds it
					// to mOpenWindows once. Closing removes it and, if it was the shown window,
					// shows a neighbour from the list.
					if (box instanceof AlertDialog) {
						AlertDialog dlg = (AlertDialog) box;
						if (item.Data != 0) {
							showDialog(w, dlg);
							continue;
						}
						dlg.dismiss();
						continue;
					}
					if (item.Data != 0) {
						if (HollywoodActivity.mOpenWindows.contains(okv)) {
							continue;
						}
						showWindow(okv);
						HollywoodActivity.mOpenWindows.add(okv);
						continue;
					}
					int idx = HollywoodActivity.mOpenWindows.indexOf(okv);
					if (idx != -1) {
						boolean wasLast = idx == HollywoodActivity.mOpenWindows.size() - 1;
						HollywoodActivity.mOpenWindows.remove(idx);
						HollywoodActivity.sendDisplayDeactivationMessage();
						if (okv == HollywoodActivity.mCurrentContentView) {
							if (HollywoodActivity.mOpenWindows.size() > 0) {
								if (wasLast) {
									// Example: with windows A, B and C open and C shown, closing
									// C, the last, shows B. Closing A while it is shown shows B,
									// now at index 0.
									idx--;
								}
								HollywoodActivity.cycleToOpenWindow(HollywoodActivity.mOpenWindows.get(idx));
								continue;
							}
							// the last open window has been closed
							ret = 1;
						}
					}
					continue;
				}
				case -2143122129:
					// Shows an already open window; closed windows stay closed.
					if (HollywoodActivity.mOpenWindows.contains(okv) && item.Data != 0) {
						showWindow(okv);
					}
					continue;
				case -2143121411: {
					// With noevent and text notifications on, the watcher is paused during
					// setText.
					boolean listening = findWidgetTag(okv, -2143121411) != null;
					EditText et = (EditText) okv;
					MyTextWatcher watcher = null;
					if (okv instanceof MyEditText) {
						watcher = ((MyEditText) okv).getTextWatcher();
					} else if (okv instanceof MyAutoCompleteTextView) {
						watcher = ((MyAutoCompleteTextView) okv).getTextWatcher();
					}
					if (noevent && listening) {
						watcher.setEnableListener(false);
					}
					et.setText((String) item.ObjectData);
					if (noevent && listening) {
						watcher.setEnableListener(true);
					}
					continue;
				}
				case -2143118527: {
					RadioGroup rg = (RadioGroup) okv;
					int sel = item.Data;
					// Indices outside the group are ignored. A silent change detaches the
					// listener.
					if (sel >= 0 && sel < rg.getChildCount()) {
						boolean listening = findWidgetTag(okv, -2143118527) != null;
						if (noevent && listening) {
							rg.setOnCheckedChangeListener(null);
						}
						((RadioButton) rg.getChildAt(sel)).setChecked(true);
						if (noevent && listening) {
							rg.setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
						}
					}
					continue;
				}
				case -2143118424: {
					// a wrapped widget (-2147483419) is shown and hidden with its wrapper
					HWTagItem wrap = findWidgetTag(okv, -2147483419);
					okv.setVisibility(item.Data != 0 ? View.VISIBLE : View.GONE);
					if (wrap != null) ((View) wrap.ObjectData).setVisibility(okv.getVisibility());
					continue;
				}
				case -2143116796:
					// Colour change, with an event unless noevent is set.
					setPopColor(okv, item.Data, noevent);
					continue;
				case -2143113670:
				case -2143096611: {
					ProgressBar pb = (ProgressBar) okv;
					int level = item.Data;
					int max = pb.getMax();
					// Only tag -2143113670 on a SeekBar detaches the listener. The level is
					// clamped to min..max, so with max 100 a level of 150 becomes 100.
					boolean listening = item.Tag == -2143113670 && findWidgetTag(okv, -2143113670) != null;
					// The minimum exists only from Android O on; before that it is 0.
					int min = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? pb.getMin() : 0;
					if (level < min) {
						level = min;
					}
					if (level > max) {
						level = max;
					}
					if (noevent && listening) {
						((SeekBar) pb).setOnSeekBarChangeListener(null);
					}
					pb.setProgress(level);
					if (noevent && listening) {
						// The detached listener did not update the value label, so it is done here.
						HWTagItem label = findWidgetTag(okv, -2147483419);
						if (label != null) ((TextView) ((LinearLayout) label.ObjectData).getChildAt(1)).setText(Integer.toString(pb.getProgress()));
						((SeekBar) pb).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
					}
					continue;
				}
				case -2143109925:
				case -2143103094: {
					// Only -2143103094 on a notifying slider detaches the listener while the
					// maximum changes.
					boolean listening = item.Tag == -2143103094 && findWidgetTag(okv, -2143113670) != null;
					if (listening) {
						((SeekBar) okv).setOnSeekBarChangeListener(null);
					}
					((ProgressBar) okv).setMax(item.Data);
					if (listening) {
						((SeekBar) okv).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
					}
					continue;
				}
				case -2143104662: {
					// Parses escape codes when the floattext is styled.
					boolean styled = HWTagItem.GetBoolTagItem(w.CreateTags, -2147483549);
					setText((TextView) okv, (String) item.ObjectData, styled, false);
					continue;
				}
				case -2061826159:
				// Moves the cursor to a position.
				case -1392508862:
					((EditText) okv).setSelection(item.Data);
					continue;
				case -1392508926: {
					// The watcher is paused while the contents are replaced, and then the change
					// flag is cleared.
					boolean listening = findWidgetTag(okv, -1392508853) != null;
					boolean styled = HWTagItem.GetBoolTagItem(w.CreateTags, -2147483548);
					MyEditText et = (MyEditText) okv;
					if (listening) {
						et.getTextWatcher().setEnableListener(false);
					}
					setText(et, (String) item.ObjectData, styled, false);
					if (listening) {
						et.getTextWatcher().setEnableListener(true);
					}
					et.getTextWatcher().setChangeFlag(false, false);
					continue;
				}
				case -1392508900:
				case -1392508899:
				case -1392508898:
				case -1392508882: {
					EditText et = (EditText) okv;
					int start = Selection.getSelectionStart(et.getText());
					int end = Selection.getSelectionEnd(et.getText());
					// styles are only applied to a non-empty selection
					if (start != -1 && end != -1 && start != end) {
						int what;
						// -1392508882 maps to style 1 (colour), the other three tags to 2 (bold),
						// 4 (italic) and 8 (underline). The default branch cannot be reached from
						// the outer case.
						if (item.Tag != -1392508882) {
							switch (item.Tag) {
								case -1392508900:
									what = 2;
									break;
								case -1392508899:
									what = 4;
									break;
								case -1392508898:
									what = 8;
									break;
								default:
									what = 0;
									break;
							}
						} else {
							what = 1;
						}
						setTextStyle(et, start, end, what, item.Data != 0, item.Data);
						((MyEditText) et).getTextWatcher().setChangeFlag(true, true);
					}
					continue;
				}
				// Sets the changed flag directly.
				case -1392508853:
					((MyEditText) okv).getTextWatcher().setChangeFlag(item.Data != 0, false);
					continue;
				case -19857357:
					tv = (TextView) okv;
					// Wraps the current text in a link to the new URL.
					text = Html.fromHtml("<a href=\"" + (String) item.ObjectData + "\">" + tv.getText() + "</a>");
					break;
				default:
					continue;
			}
			// Applies the text chosen by the cases that end with break.
			tv.setText(text);
		}
		return(new Integer(ret));
	}

    public static native int nativeCompareItems(long Func, String a, String b);

	public static int setAttrsEntry(final Object self,final ArrayList<HWTagItem> tagList)
	{
		Object res=null;
		try {
			res=setAttrs(self,tagList);
		}
		catch (Exception e) {
			Log.v("Hollywood", "*** SETATTRS() CAUGHT AN EXCEPTION: "+e.getMessage());
		}
		return((Integer)(res!=null ? res:0)).intValue();
	}

	/**
	 * Applies face, size and style bits: 1 bold, 2 italic, 4 underline, 8 monospace. Underline is
	 * always set or cleared; with defOnly the typeface is left alone. With a widget, the face is
	 * recorded, and so is the original size on first use, which later relative sizes refer to.
	 */
	public static void setFont(TextView view,String fontFace,int fontSize,int fontStyle,boolean defOnly,HWWidget widget) {
		int paintFlags = view.getPaintFlags();

		if (fontFace!=null && widget!=null) {
			// The face tag -2147483044 must already exist in the creation tags.
			HWTagItem tag = HWTagItem.FindTagItem(widget.CreateTags, -2147483044);
			tag.ObjectData = fontFace;      	
		}

		int refFontSize = 0;
		if (widget!=null) {
			HWTagItem tag = HWTagItem.FindTagItem(widget.CreateTags, -2147483043);
			// First use stores the current size in sp. Later calls reuse it, so -3 and -6 stay
			// relative to the original size. Example: 42 px at scaled density 2.625 stores 16.
			if(tag.Data==0) tag.Data = (int)(view.getTextSize()/HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);
			refFontSize = tag.Data;
		} else {
			refFontSize = (int)(view.getTextSize()/HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);
		}

		// Underlined Case
		if ((fontStyle & 4)!=0)
			paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
		else
			paintFlags &= (~Paint.UNDERLINE_TEXT_FLAG);

		// Bold and Italic Case
		int s=0;
		if((fontStyle & 1)!=0)    s |= Typeface.BOLD;
		if((fontStyle & 2)!=0)  s |= Typeface.ITALIC;
		// Monospaced font
		if ((fontStyle & 8)!=0) fontFace="monospace";

		view.setPaintFlags(paintFlags);
		if (!defOnly) {
			if (fontFace==null) view.setTypeface(null,s);
			else view.setTypeface(Typeface.create(fontFace,s));
		}
		if (fontSize!=0) setFontSize(view,fontSize,refFontSize);
	}

	private static void setFontSize(TextView view,int fontSize,int refFontSize) {
		// Negative sizes are relative to the reference font size
		if (fontSize==-6 || fontSize==-3) {
			// Example: a reference of 16 gives 12 for -3 (12.8 truncated) and 19 for -6 (19.2).
			fontSize = (int)(refFontSize*(fontSize==-3 ? 0.8f : 1.2f));
		} else if (fontSize==-1) fontSize = refFontSize;
		// setTextSize takes sp.
		view.setTextSize(fontSize);
	}

	public static void setPopColor(View v,int color,boolean noEvent)
	{
		// The event goes only to a registered callback, and not at all with noEvent. Alpha is
		// forced opaque.
		boolean mustDoEvent = findWidgetTag(v, -2143116796)!=null ? true : false;
		v.setBackgroundColor(color | 0xff000000);
		if(mustDoEvent && !noEvent) doRapaGUIEvent(v, -2143116796, 0);
	}

	/**
	 * Styled text uses escape codes: ESC b, i and u turn on bold, italic and underline, ESC n
	 * turns them off, and ESC P[rrggbb] sets a colour that stays. Pass 0 copies the plain text and
	 * pass 1 sets the spans at the same offsets. Example: "A", ESC b, "B" shows AB with only B
	 * bold.
	 */
	private static void setText(TextView textView,String str,boolean styled,boolean append) {
		if (!styled) {
			if (append) textView.append(str);
			else textView.setText(str);
			return;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();

		// The text is processed twice; appendText receives the pass number.
		for (int pass=0;pass<2;pass++) {

			int tagStart = 0;
			int processed = 0;
			boolean bold=false,italic=false,underline=false,color=false;
			int col=0;

			int i;
			for(i=0; i<str.length(); i++) {
				char ch = str.charAt(i);
				if (ch!='\033') continue;

				// Handle text between tags
				if (tagStart!=i) {
					// processed counts the plain characters written so far, so pass 1 finds each
					// run where pass 0 put it.
					appendText(sb,pass,str,tagStart,i,processed,bold,italic,underline,color,col);
					processed+=i-tagStart;
				}

				// Set-up styles according to tag
				ch = str.charAt(++i);
				switch(ch) {
					case 'b':
						bold = true; break;
					case 'i':
						italic = true; break;
					case 'u':
						underline = true; break;
					case 'P':
						// 'P' skips "P[", parses six hex digits and leaves i on the closing
						// bracket, so a colour code takes ten characters counting ESC.
						col = Integer.parseInt(str.substring(i+2,(i+=8)),16);
						color = true; 
						break;
					case 'n':
						bold=italic=underline=false; break;
				}
				// Text resumes after the code. An unknown code letter is dropped together with its
				// ESC.
				tagStart = i+1;
			}

			// Remaining text
			if (tagStart!=i) appendText(sb,pass,str,tagStart,i,processed,bold,italic,underline,color,col);
		}

		if (append) textView.append(sb);
		else textView.setText(sb);
	}

	/**
	 * Sets or clears one style on from..to, where what is 1 colour, 2 bold, 4 italic or 8
	 * underline. Spans of that kind touching the range are cut back by killStyle; then, if set is
	 * true, a new span covers the range, so repeated calls do not stack spans.
	 */
	private static void setTextStyle(EditText textView,int from,int to,int what,boolean set,int color) {
		SpannableStringBuilder sps = (SpannableStringBuilder)textView.getText();
		boolean bold=what==2;
		boolean italic=what==4;
		boolean underline=what==8;
		boolean coloring=what==1;

		// Process char by char and remove spans of the same kind
		// that overlap the processed range.
		for (int i=from;i<to;i++) {
			// Checks each character's spans, so partly overlapping spans are found too.
			Object objArray[] = sps.getSpans(i,i+1,Object.class);
			for (int j=0;j<objArray.length;j++) {
				boolean found=false;
				if (objArray[j] instanceof StyleSpan) {
					int sstyle = ((StyleSpan)objArray[j]).getStyle();
					if (sstyle==Typeface.BOLD) found=bold;
					else if (sstyle==Typeface.ITALIC) found=italic;
				} else if (objArray[j] instanceof UnderlineSpan && underline) found=true;
				else if (objArray[j] instanceof ForegroundColorSpan && coloring) found=true;
				if (found) killStyle(sps,from,to,bold,italic,underline,coloring,color,objArray[j]);
			}
		}

		if (set) applySpans(sps,from,to-from,bold,italic,underline,coloring,color);
	}

	/**
	 * Shows a dialog with position and size from the creation tags, under the same codes getAttr
	 * uses for x, y, width and height.
	 */
	private static void showDialog(HWWidget widget,AlertDialog dialog) {
		int x = HWTagItem.GetTagItem(widget.CreateTags,-2143130523,-1);
		int y = HWTagItem.GetTagItem(widget.CreateTags,-2143126426,-1);				
		int width = HWTagItem.GetTagItem(widget.CreateTags,-2143101778,0);
		int height = HWTagItem.GetTagItem(widget.CreateTags,-2143135674,0);

		Rect rectgle = new Rect();
		HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);

		// Values of -200 and below are percentages of the visible frame
		if (width<=-200 && width!=-1001) width = pxToDp((int)(-(width+200)/100.0f*rectgle.width()));
		// Example: -250 means 50 %. Half of a 1080 px frame is 540 px, which is 205 dp at density
		// 2.625 and 538 px again after dpToPx.
		if (height<=-200 && height!=-1001) height = pxToDp((int)(-(height+200)/100.0f*rectgle.height()));

		// Zero or negative sizes, -1001 included, leave the dialog to size itself.
		if (width<=0) width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (height<=0) height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (width!=ViewGroup.LayoutParams.WRAP_CONTENT) width = dpToPx(width);
		if (height!=ViewGroup.LayoutParams.WRAP_CONTENT) height = dpToPx(height);

		// -1 means centered
		if (x>=0) x = dpToPx(x);
		else if (x==-2) x = -1;
		// y from -3 downward means -(y+3) dp below the action bar, so -13 is 10 dp below it; -1
		// and -2 centre.
		if (y>=0) y = dpToPx(y);
		else if (y==-2) y = -1;
		else if (y<-1) {
			// Compensate for action bar
			ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();
			y = dpToPx(-(y+3));
			if (actionBar!=null) y+=actionBar.getHeight();
		}

		// The dialog is shown first and sized afterwards.
		dialog.show();

		if (width!=ViewGroup.LayoutParams.WRAP_CONTENT || 
				height!=ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Centring in both directions only needs a size. Otherwise gravity LEFT or horizontal
			// centring, and TOP or vertical centring, place the window at x and y.
			if (x==-1 && y==-1) {
				dialog.getWindow().setLayout(width,height);
			} else {
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
				wlp.copyFrom(dialog.getWindow().getAttributes());
				wlp.width = width;
				wlp.height = height;
				wlp.gravity = 0;
				if (x==-1) {
					wlp.x = 0;
					wlp.gravity |= Gravity.CENTER_HORIZONTAL;
				} else {
					wlp.x = x;
					wlp.gravity = Gravity.LEFT;
				}
				if (y==-1) {
					wlp.y = 0;
					wlp.gravity |= Gravity.CENTER_VERTICAL;
				} else {
					wlp.y = y;
					wlp.gravity |= Gravity.TOP;
				}
				dialog.getWindow().setAttributes(wlp);
			}
		}
	}

	private static void showDropDown(AutoCompleteTextView comboBox) {
		// Anchors the list on the field itself by its ID, makes it 200 dp tall, then reports state
		// 1.
		comboBox.setDropDownAnchor(comboBox.getId());
		comboBox.setDropDownHeight(dpToPx(200));
		comboBox.showDropDown();
		triggerDropDownEvent(comboBox,1);
	}

	/**
	 * Makes a window the activity's content; a window already shown is left alone. Orientation 1
	 * or 2 from its tags is applied, the content is swapped, the toolbar and menu are installed,
	 * and list views are refreshed.
	 */
	public static void showWindow(View window) {
		if (window==HollywoodActivity.mCurrentContentView) return;

		HWWidget windowWidget = (HWWidget)window.getTag();
		int orientation = HWTagItem.GetTagItem(windowWidget.CreateTags,-2147483392);
		// Only do explicit orientations
		int newOrientation = -1;
		switch(orientation) {
			case 1: newOrientation=HollywoodActivity.HWOS_ORIENTATION_PORTRAIT; break;
			case 2: newOrientation=HollywoodActivity.HWOS_ORIENTATION_LANDSCAPE; break;
		}
		if(newOrientation!=-1) HollywoodActivity.mSingleton.switchToOrientation(newOrientation);

		HollywoodActivity.mSingleton.setContentView(window);
		// The deactivation message is sent after the swap and before the new window is marked
		// current.
		HollywoodActivity.sendDisplayDeactivationMessage();
		HollywoodActivity.mCurrentContentView=window;

		boolean noToolBar = HWTagItem.GetBoolTagItem(windowWidget.CreateTags,-2143118471);
		Toolbar toolBar = !noToolBar ? (Toolbar)((ViewGroup)window).getChildAt(0):null;
		View userToolbar = (View)HWTagItem.GetObjectTagItem(windowWidget.CreateTags,-2147483399);
		// A user toolbar view's HWToolbar becomes the current toolbar, or none is set.
		HollywoodActivity.mCurrentToolbar = userToolbar==null ? null : (HWToolbar)RapaGUI.findWidgetTag(userToolbar,-2143157485).ObjectData;
		HollywoodActivity.installActionBar(toolBar,dpToPx(4));

		// Check if we need to get menu from child
		ArrayList menuTags = (ArrayList)HWTagItem.GetObjectTagItem(windowWidget.CreateTags,-2143124130);
		boolean noKids = HWTagItem.GetBoolTagItem(windowWidget.CreateTags,-2147483417);
		// With -2147483417 set, the children of the first menu are used as the menu.
		if(noKids && menuTags!=null) menuTags = ((HWMenuItem)menuTags.get(0)).Children;
		HollywoodActivity.mCurrentDisplay = null;
		HollywoodActivity.setUserMenuNoDelg(menuTags,HWTagItem.GetBoolTagItem(windowWidget.CreateTags,-2147483400));
		HollywoodActivity.sendDisplayActivationMessage();
		updateListViews((ViewGroup)window);
	}

	private static void triggerDropDownEvent(AutoCompleteTextView comboBox,int onOff) {
		// Runs only when a dropdown notification exists. The state goes into the creation tag that
		// getAttr reads.
		if(findWidgetTag(comboBox, -2147483035)!=null) {
			HWTagItem tag = HWTagItem.FindTagItem(((HWWidget)comboBox.getTag()).CreateTags,-2147483035);
			tag.Data = onOff;
			doRapaGUIEvent(comboBox, -2147483035,0);
		}
	}

	public static void updateListViews(ViewGroup vGroup) {
		// Recursively tells every list adapter to redraw.
		for(int i=0;i<vGroup.getChildCount();i++) {
			View v = vGroup.getChildAt(i);
			if(v instanceof ListView) {
				ListAdapter adapter = ((ListView)v).getAdapter();
				if(adapter instanceof MyListViewArrayAdapter) ((MyListViewArrayAdapter)adapter).notifyDataSetChanged();
			} else if(v instanceof ViewGroup) updateListViews((ViewGroup)v);
		}
	}

	private static boolean isNormalWidget(int type)
	{
		// Toolbars are kept out of the group layout.
		return type!=CLASS_TOOLBAR;
	}

	public static native void nativeRapaGUIEvent(long event,int userData);
	public static native void nativeCloseDialogEvent();
	public static native void nativeScrollcanvas(long func,int x1,int y1,int x2,int y2,int indexLeft,int indexTop,int indexRight,int indexBottom,int xSize,int ySize,int width,int height);

	public static int mapAlign(int align)
	{
		// 1 is centre, 2 is right, anything else is left.
		switch(align) {
			case 1: return Gravity.CENTER_HORIZONTAL;
			case 2: return Gravity.RIGHT;
	 }
		return Gravity.LEFT;
	}

	private static boolean mustConvertToHPixels(int type)
	{
		// For surfaces, registers and scrollbars DefWidth is used as pixels; other types' sizes
		// are in dp.
		return type!=CLASS_HOLLYWOOD && type!=CLASS_REGISTER && type!=CLASS_SCROLLBAR;
	}

	private static boolean mustConvertToVPixels(int type)
	{
		// Pop pens also keep their measured pixel height.
		return type!=CLASS_HOLLYWOOD && type!=CLASS_REGISTER && type!=CLASS_POPPEN && type!=CLASS_SCROLLBAR;
	}
}
