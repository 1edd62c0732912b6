/*
 * Toggles the soft keyboard when the watched view gains focus; losing focus does nothing, so the
 * keyboard is not toggled back.
 */
package com.dorremex.vodapp4tv;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listener that toggles the soft keyboard when the view gains focus.
 */
final class SoftInputFocusListener2 implements View.OnFocusChangeListener {
    final LiveMainActivity activity;

    SoftInputFocusListener2(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every gain of focus toggles again, so a keyboard that is already shown may be hidden.
        if (hasFocus) {
            ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, 2);
        }
    }
}
