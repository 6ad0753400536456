/*
 * Watches edits of one EditText. After enableIt, each change sets a change flag and, if the
 * listener is enabled, sends mNotifyTag as an event. getStyles, separately, turns one text span
 * into style flags and an RGB colour.
 */
package com.belbera.tomsimbiss;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

// TextWatcher whose callbacks can be disabled and enabled on demand.
class MyTextWatcher implements TextWatcher {

    boolean mEnableListener;
    EditText mEditText;
    int mNotifyTag;
    boolean mChangeFlag;
    boolean mStyled;
    boolean mDisabled;

    MyTextWatcher(EditText et, boolean styled, int notifyTag) {
        mEditText = et;
        mNotifyTag = notifyTag;
        mStyled = styled;
        // Starts disabled, so text set before enableIt neither marks the field changed nor sends
        // events.
        mDisabled = true;
    }

    /**
     * Returns {flags, colour} with 1 for colour, 2 for bold, 4 for italic and 8 for underline;
     * each span sets at most one bit. BOLD_ITALIC and unknown spans give 0. The alpha byte is
     * masked off, so 0x80FF0000 yields 0xFF0000.
     */
    public static int[] getStyles(Object span) {
        int style = 0;
        int color = 0;
        int styleres = 0;

        if (span instanceof StyleSpan) {
            style = ((StyleSpan) span).getStyle();
            if (style == Typeface.BOLD) {
                styleres |= 2;
            } else if (style == Typeface.ITALIC) {
                styleres |= 4;
            }
        } else if (span instanceof UnderlineSpan) {
            styleres |= 8;
        } else if (span instanceof ForegroundColorSpan) {
            color = ((ForegroundColorSpan) span).getForegroundColor() & 0x00FFFFFF;
            styleres |= 1;
        }

        return new int[] {styleres, color};

    }

    public void enableIt() {
        mDisabled = false;
    }

    public boolean getChangeFlag() {
        return mChangeFlag;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text changed in the EditText. If the EditText is an AutoCompleteTextView that is
        // performing autocompletion, and if also the AutoComplete has the custom completion
        // enabled then we do not set the ChangeFlag for this EditText
        if ((mEditText instanceof AutoCompleteTextView)) {
            boolean performingCompletion = ((AutoCompleteTextView) mEditText).isPerformingCompletion();
            boolean customC = RapaGUI.findWidgetTag(mEditText, -2143140299) != null;
            if (performingCompletion && customC) return;
        }

        // The flag is set even while the listener is off, so getChangeFlag still sees edits that
        // sent no event.
        if (!mDisabled) {
            if (mEnableListener) {
                triggerEvent();
            }
            mChangeFlag = true;
        }
    }

    /**
     * Notifies only when setting the flag to true with forceNotify, whatever mDisabled and
     * mEnableListener hold.
     */
    public void setChangeFlag(boolean flag, boolean forceNotify) {
        mChangeFlag = flag;
        if (mChangeFlag && forceNotify) {
            triggerEvent();
        }
    }

    public void setEnableListener(boolean enable) {
        mEnableListener = enable;
    }

    public void triggerEvent() {
        RapaGUI.doRapaGUIEvent(mEditText, mNotifyTag, 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

}
