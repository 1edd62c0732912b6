package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

/**
 * Dialog button listener that takes no action.
 */
final class DialogNoOpListener implements DialogInterface.OnClickListener {
    final LiveMainActivity activity;

    DialogNoOpListener(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
