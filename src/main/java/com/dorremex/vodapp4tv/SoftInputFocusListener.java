/*
 * When the attached view gains focus, toggles the soft keyboard: it shows the keyboard when hidden
 * and hides it when already showing. Losing focus does nothing.
 */
package com.dorremex.vodapp4tv;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SoftInputFocusListener
    implements android.view.View.OnFocusChangeListener
{

    SoftInputFocusListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
            ((InputMethodManager)view.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
    }

    final LiveMainHWActivity activity;
}
