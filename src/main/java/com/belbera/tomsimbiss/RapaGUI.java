package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;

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

    public static final int HSPACING_DEFAULT = 4;
    public static final int VSPACING_DEFAULT = 4;

    public static final String TAG = "Hollywood";

    public static final String ARROW_DOWN = "\u25BC";
    public static final String ARROW_UP = "\u25B2";



    /**
     * One shared listener serves all widgets; the view passed in identifies the sender.
     */
    private static View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            doRapaGUIEvent(v,-2143144651,0);
        }
    };

    private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            doRapaGUIEvent(buttonView,-2143132341,0);
        }
    };

    private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
            doRapaGUIEvent(group,-2143118527,0);
        }
    };

    private static SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show the current value in the label next to the slider
                HWTagItem T1 = findWidgetTag(seekBar,-2147483419);
                if (T1 != null) {
                    LinearLayout LL = (LinearLayout)(T1.ObjectData);
                    TextView TV = (TextView)(LL.getChildAt(1));
                    TV.setText(Integer.toString(progress));
                }
                doRapaGUIEvent(seekBar,-2143113670,0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            doRapaGUIEvent(seekBar,-2147483024,0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the slider sends the same event id as a click on a button.
            doRapaGUIEvent(seekBar,-2143144651,0);
        }
    };

    private static MySpinnerListener mOnItemSelectedListener = new MySpinnerListener();

    private static AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ListView LV = (ListView)adapterView;
            HWTagItem T1;
            int i32;
            boolean changed;

            changed = false;
            T1 = findWidgetTag(adapterView,-2147483418);

            if (position >= 0) {
                boolean bHasCheckbox = false;
                MyListViewArrayAdapter MLVAA = (MyListViewArrayAdapter) LV.getAdapter();
                ArrayList<String> row = ((HWListViewRow) MLVAA.getRows().get(position)).entries;
                ArrayList<ArrayList<HWTagItem>> data_cols = MLVAA.getColumns();
                for (i32 = 0; i32 < data_cols.size(); i32++) {
                    ArrayList<HWTagItem> TL = data_cols.get(i32);
                    // In a checkbox column each cell is a state string: first char '1' means a
                    // checkbox is shown, second char is its checked state. Such cells need two
                    // chars, and every cell here at least one.
                    if (HWTagItem.GetBoolTagItem(TL, -2147483472)) {
                        String state = row.get(i32);
                        char c1 = state.charAt(0);
                        if (c1 == '1') {
                            char c2 = state.charAt(1);
                            bHasCheckbox = true;
                            c1 = '1';
                            c2 = c2 == '1' ? '0' : '1';
                            state = "" + c1 + c2;
                            row.set(i32, state);
                            // column in the low byte, row from bit 8 on, bit 30 marks a checkbox click, bit 31 the new checked state
                            int new_data = i32 | (position << 8) | (1 << 30);
                            if (c2 == '1') {
                                new_data |= (1 << 31);
                            }
                            doRapaGUIEvent(adapterView, -2147483466, new_data);
                        }
                    }
                }
                // Redraw only when a checkbox was toggled, so the flipped states appear.
                if (bHasCheckbox) {
                    MLVAA.notifyDataSetChanged();
                }
            }

            // The selection event fires only when the tapped row differs from the stored one.
            // Tapping the same row again, or a list without this tag, gives checkbox events only.
            if (T1 != null && T1.Data != position) {
                T1.Data = position;
                changed = true;
            }
            if (changed) {
                doRapaGUIEvent(adapterView,-2143143652,0);
            }
        }
    };
    private static AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            HWTagItem T1;

            T1 = findWidgetTag(adapterView,-2147483418);
            // A long press stores the row without sending the selection event. Returning true
            // consumes the press.
            if (T1 != null && T1.Data != i) {
                T1.Data = i;
            }
            doRapaGUIEvent(adapterView,-2147483394,0);
            return true;
        }
    };
    private static int comboBoxCount;

    /**
     * Updates the first entry with the same tag, else appends. The int version leaves ObjectData
     * alone, the object version leaves Data alone, so one entry can carry both.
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
     * Views without an HWWidget tag are ignored. The tag list is created on first use.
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

    private static void addTab(TabHost tabHost, int index, View v, String title, BitmapDrawable bd, boolean noHWTReference) {
        MyTabContentFactoryList TCF = new MyTabContentFactoryList();
        LinearLayout L1, L2;
        L2 = (LinearLayout) v.getParent();
        boolean isVSizeable = true, isHSizeable = true;
        // With noHWTReference set, v has no HWWidget tag and both directions default to sizeable,
        // i.e. MATCH_PARENT.
        if (!noHWTReference) {
            HWWidget HWT = (HWWidget)v.getTag();
            isVSizeable = HWT.VSizable;
            isHSizeable = HWT.HSizable;
        }

        // No parent means v is added as a tab for the first time: it gets the tab tags and a
        // centered wrapper. Later calls reuse the wrapper and expect those tags to exist.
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
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    isHSizeable?LinearLayout.LayoutParams.MATCH_PARENT:LinearLayout.LayoutParams.WRAP_CONTENT,
                    isVSizeable?LinearLayout.LayoutParams.MATCH_PARENT:LinearLayout.LayoutParams.WRAP_CONTENT)
            );
            L1.addView(v);
        } else {
            if (!noHWTReference) {
                findWidgetTag(v, -2147483410).ObjectData = tabHost;
                findWidgetTag(v, -2147483409).Data = index;
            }
            L1 = L2;
        }
        TCF.setView(L1);
        TabHost.TabSpec TS = tabHost.newTabSpec("foo");
        // With an empty title the icon is the indicator. Otherwise the icon is placed left of the
        // title text below. Title must not be null.
        if (bd != null && title.isEmpty()) {
            TS.setIndicator(title,bd);
        } else {
            TS.setIndicator(title);
        }
        TS.setContent(TCF);
        tabHost.addTab(TS);
        if (bd != null && !title.isEmpty()) {
            // index must be the position of the tab just added, i.e. the tab count before this
            // call.
            TextView TV = (TextView) tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
            TV.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);
        }
    }

    public static void aboutRapaGUI(int[] buffer, int width, int height, String text) {
        Bitmap bitmap;
        // buffer must hold at least width*height ARGB pixels.
        bitmap = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        TabWidget TW = new TabWidget(HollywoodActivity.getContext());
        // TabHost.setup() looks up children with exactly these ids, so they must be set and added
        // before setup.
        TW.setId(android.R.id.tabs);

        FrameLayout FL = new FrameLayout(HollywoodActivity.getContext());
        FL.setMeasureAllChildren(true);
        FL.setId(android.R.id.tabcontent);
        // -1 is MATCH_PARENT. Weight 1 lets the tab content take all height below the tab strip.
        FL.setLayoutParams(new LinearLayout.LayoutParams(-1,-1,1.0f));

        LinearLayout LL1 = new LinearLayout(HollywoodActivity.getContext());
        LL1.setOrientation(LinearLayout.VERTICAL);
        LL1.addView(TW);
        LL1.addView(FL);

        TabHost TH = new TabHost(HollywoodActivity.getContext(),null);
        TH.setMeasureAllChildren(true);
        TH.addView(LL1);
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

        // The window size is set after show() so the dialog's own sizing does not replace it.
        dlg.show();
        // dialog size: screen minus a margin, at most 480x400 dp
        int w = HollywoodActivity.mSingleton.getDeviceScreenWidth(false) - dpToPx(32);
        int h = HollywoodActivity.mSingleton.getDeviceScreenHeight(false) - dpToPx(64);
        int maxW = dpToPx(480);
        int maxH = dpToPx(400);
        // Example: a 1080 px wide screen at density 2 gives 1080 - 64 = 1016, capped to 960.
        w = (maxW < w) ? maxW : w;
        h = (maxH < h) ? maxH : h;
        dlg.getWindow().setLayout(w, h);
        // Selecting the License tab and then About leaves About in front, with License displayed
        // once at the dialog's final size.
        TH.setCurrentTab(1);
        TH.setCurrentTab(0);
    }

    private static void applySpans(SpannableStringBuilder SSB, int offset, int stringLength, boolean isBold, boolean isItalic, boolean isUnderlined, boolean isColor, int col) {
        if (isUnderlined) {
            // Spans cover offset up to offset+stringLength. Exclusive bounds keep text inserted at
            // either edge unstyled.
            SSB.setSpan(new UnderlineSpan(), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isBold) {
            SSB.setSpan(new StyleSpan(Typeface.BOLD), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isItalic) {
            SSB.setSpan(new StyleSpan(Typeface.ITALIC), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isColor) {
            // col is taken as 0xRRGGBB and alpha is forced opaque. Example: 0x00FF00 becomes
            // 0xFF00FF00.
            SSB.setSpan(new ForegroundColorSpan(0xFF000000|col), offset, offset+stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // mode 0 collects the plain text, mode 1 applies the styles to the collected text
    private static void appendText(SpannableStringBuilder SSB, int mode, String text, int start, int end, int offset,
                                   boolean isBold, boolean isItalic, boolean isUnderlined, boolean isColor, int col) {
        switch (mode) {
            case 0:
                SSB.append(text,start,end);
                break;
            case 1:
                // offset must be where mode 0 appended this piece, so the span covers the same
                // end-start chars.
                applySpans(SSB, offset, (end-start), isBold, isItalic, isUnderlined, isColor, col);
                break;
        }
    }


}
