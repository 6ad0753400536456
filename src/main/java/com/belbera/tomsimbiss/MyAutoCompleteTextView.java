/*
 * Auto-complete text field that creates its own MyTextWatcher at construction, registers it as a
 * text-change listener and returns it through getTextWatcher.
 */
package com.belbera.tomsimbiss;

import android.content.Context;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView
{
    MyTextWatcher mTextWatcher;

    MyAutoCompleteTextView(Context c)
    {
        super(c);
        mTextWatcher = new MyTextWatcher(this,false,-2143121411);
        addTextChangedListener(mTextWatcher);
    } // MyAutoCompleteTextView

    public com.belbera.tomsimbiss.MyTextWatcher getTextWatcher()
    {
        return mTextWatcher;
    } // getTextWatcher

} // MyAutoCompleteTextView
