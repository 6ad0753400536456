/*
 * Turns selection moves in an editable text widget into RapaGUI events. The constructor attaches a
 * MyTextWatcher built from the given flag and id. onSelectionChanged compares the styling under
 * the new selection with the state saved at the previous call. It fires an event only for kinds
 * whose listener flag is set and whose state changed. The setters only assign those flags.
 */
package com.belbera.tomsimbiss;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.appcompat.widget.AppCompatEditText;

class MyEditText extends AppCompatEditText {
    /**
     * Created and registered once in the constructor; getTextWatcher returns this same instance.
     */
    MyTextWatcher mTextWatcher;
    boolean mCursorListener;
    boolean mAreaMarkedListener;
    boolean mBoldListener;
    boolean mItalicListener;
    boolean mUnderlinedListener;
    boolean mColorListener;
    /**
     * Snapshot of the previous call's results, updated on every selection change whether or not a
     * listener is enabled, so a listener switched on later compares against the current state
     * rather than a stale one.
     */
    boolean mLastAreaMarked;
    boolean mLastBold;
    boolean mLastItalic;
    boolean mLastUnderlined;
    /**
     * Colour value of the colour span seen last; 0 when no colour span covers the selection.
     */
    int mLastColorColor;
    boolean mLastColor;

    MyEditText(Context context, boolean ignoreSystemEvents, int id) {
        super(context);
        mTextWatcher = new MyTextWatcher(this, ignoreSystemEvents, id);
        addTextChangedListener(mTextWatcher);
    }

    public MyTextWatcher getTextWatcher() {
        return mTextWatcher;
    }

    // Reports cursor, marking and style changes of the current selection to the registered listeners
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Either end being -1 means no selection exists; then no spans are read and every style
        // counts as off, so styles that were on fire their events. A collapsed cursor with
        // selStart equal to selEnd still counts as started but not marked.
        boolean selectionStarted = selStart != -1 && selEnd != -1;
        boolean areaMarked = selectionStarted && selStart != selEnd;

        // Cursor changed
        if (mCursorListener) {
            // Fired on every selection change, even when the position is unchanged, since no
            // previous position is kept.
            RapaGUI.doRapaGUIEvent(this, -1392508862, 0);
        }

        // Marking/unmarking of an area has changed
        if (mAreaMarkedListener) {
            if (areaMarked != mLastAreaMarked) {
                RapaGUI.doRapaGUIEvent(this, -1392508908, 0);
            }
        }

        boolean bold = false;
        boolean italic = false;
        boolean underlined = false;
        boolean color = false;

        int colorColor = 0;
        if (selectionStarted) {
            // The cast assumes the text is a SpannableStringBuilder. Every span touching the range
            // is inspected; getStyles gives the kind in style[0] and, for colour, the value in
            // style[1]; other kinds are ignored. With several colour spans, the last one returned
            // decides colorColor.
            Object what[] = ((SpannableStringBuilder) getText()).getSpans(selStart, selEnd, Object.class);
            for (int i = 0; i < what.length; i++) {
                int[] style = MyTextWatcher.getStyles(what[i]);

                switch (style[0]) {
                    case 1:
                        color = true;
                        colorColor = style[1];
                        break;
                    case 2:
                        bold = true;
                        break;
                    case 4:
                        italic = true;
                        break;
                    case 8:
                        underlined = true;
                        break;
                }
            }
        }

        if (mBoldListener) {
            if (bold != mLastBold) {
                RapaGUI.doRapaGUIEvent(this, -1392508900, 0);
            }
        }

        if (mItalicListener) {
            if (italic != mLastItalic) {
                RapaGUI.doRapaGUIEvent(this, -1392508899, 0);
            }
        }

        if (mUnderlinedListener) {
            if (underlined != mLastUnderlined) {
                RapaGUI.doRapaGUIEvent(this, -1392508898, 0);
            }
        }

        if (mColorListener) {
            // A change of colour value alone also fires, e.g. moving from a span of one colour
            // into a span of another while color stays true.
            if (color != mLastColor || colorColor != mLastColorColor) {
                RapaGUI.doRapaGUIEvent(this, -1392508882, 0);
            }
        }

        mLastAreaMarked = areaMarked;
        mLastBold = bold;
        mLastItalic = italic;
        mLastUnderlined = underlined;
        mLastColor = color;
        mLastColorColor = colorColor;
    }

    public void setAreaMarkedListener(boolean listener) {
        mAreaMarkedListener = listener;
    }

    public void setBoldListener(boolean listener) {
        mBoldListener = listener;
    }

    public void setColorListener(boolean listener) {
        mColorListener = listener;
    }

    public void setCursorListener(boolean listener) {
        mCursorListener = listener;
    }

    public void setItalicListener(boolean listener) {
        mItalicListener = listener;
    }

    public void setUnderlinedListener(boolean listener) {
        mUnderlinedListener = listener;
    }
}
