package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button listener that starts LiveMainHWActivity (hard decoding)
 * and finishes the current activity.
 */
final class RestartDialogListener implements DialogInterface.OnClickListener {
    final LiveMainActivity activity;

    RestartDialogListener(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), LiveMainHWActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
