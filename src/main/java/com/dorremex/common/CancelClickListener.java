/*
 * Handles the cancel button of the download dialog. It sets the current download's flag to false
 * so that UpdateUtil.downloadFile stops after its next chunk. It then closes the dialog and hides
 * the navigation bar again.
 */
package com.dorremex.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        UpdateUtil.downloadFlags.put(UpdateUtil.downloadThreadId, false);
        Logger.logVerbose(UpdateUtil.TAG, "downloadThreadID = " + UpdateUtil.downloadThreadId);
        dialog.cancel();
        try {
            // The cast fails when the stored context is not an Activity, and that failure is
            // caught here.
            Activity activity = (Activity) UpdateUtil.context;
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
        }
    }
}
