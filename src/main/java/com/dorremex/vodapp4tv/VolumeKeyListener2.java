/*
 * Key handler for the volume dialog of LiveMainActivity. While the volume bar is showing, up and
 * down change the volume by 0.1 per step; otherwise Back dismisses the dialog.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VolumeKeyListener2 implements DialogInterface.OnKeyListener {
    final LiveMainActivity activity;

    VolumeKeyListener2(final LiveMainActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (activity.volumeShowing) {
            // pendingSwitch lets one step through and then blocks further steps until it is
            // cleared. Message 0 on uiHandler is queued again 80 ms out, replacing any pending
            // one. Key-down and key-up both arrive here, because the event action is not checked.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !activity.pendingSwitch) {
                activity.adjustVolume(0.1f);
                activity.pendingSwitch = true;
                activity.uiHandler.removeMessages(0);
                activity.uiHandler.sendEmptyMessageDelayed(0, 80);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !activity.pendingSwitch) {
                activity.adjustVolume(-0.1f);
                activity.pendingSwitch = true;
                activity.uiHandler.removeMessages(0);
                activity.uiHandler.sendEmptyMessageDelayed(0, 80);
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.dismissImmediately();
                activity.volumeDialog.dismiss();
            }
        }
        // Returning false leaves the key unconsumed, so the dialog still gets its normal key
        // handling.
        return false;
    }
}
