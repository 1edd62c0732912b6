package com.dorremex.vodapp4tv;

import android.view.View;

/**
 * Listener for the close/dismiss button in the personal media dialog.
 * Simply dismisses the dialog.
 */
final class DismissClickListener2 implements View.OnClickListener {
    final LiveMainActivity activity;

    DismissClickListener2(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.personalDialog.dismiss();
    }
}
