/*
 * The back key on the download dialog works like the cancel button: it clears the current
 * download's flag, cancels the dialog and hides the navigation bar again. It always returns false,
 * so no key event is consumed and other keys pass through.
 */
package com.dorremex.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class KeyCancelListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UpdateUtil.downloadFlags.put(UpdateUtil.downloadThreadId, false);
            Logger.logVerbose(UpdateUtil.TAG, "downloadThreadID = " + UpdateUtil.downloadThreadId);
            dialog.cancel();

            try {
                Activity activity = (Activity) UpdateUtil.context;
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Exception e) {
            }

        }
        return false;
    }
}
