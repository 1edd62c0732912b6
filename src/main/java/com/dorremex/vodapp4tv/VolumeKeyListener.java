/*
 * Key listener for the volume dialog. While isVolumeShowing is set, D-pad up and down change the
 * volume by 0.1 and set isBusy, and they queue MSG_RESET_KEYEVENT_FLAG on keyHandler 80 ms later.
 * Up or down keys that arrive while isBusy is still set are skipped. When the volume is not
 * showing, Back hides and dismisses the dialog. Returning false leaves each key to the dialog's
 * normal handling.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class VolumeKeyListener
    implements android.content.DialogInterface.OnKeyListener
{

    VolumeKeyListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(activity.isVolumeShowing)
        {
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP && !activity.isBusy)
            {
                activity.adjustVolume(0.1F);
                activity.isBusy = true;
                // Removing the pending reset first keeps a single reset queued, timed from the
                // latest step.
                activity.keyHandler.removeMessages(LiveMainHWActivity.MSG_RESET_KEYEVENT_FLAG);
                activity.keyHandler.sendEmptyMessageDelayed(LiveMainHWActivity.MSG_RESET_KEYEVENT_FLAG, 80L);
            } else
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !activity.isBusy)
            {
                activity.adjustVolume(-0.1F);
                activity.isBusy = true;
                activity.keyHandler.removeMessages(LiveMainHWActivity.MSG_RESET_KEYEVENT_FLAG);
                activity.keyHandler.sendEmptyMessageDelayed(LiveMainHWActivity.MSG_RESET_KEYEVENT_FLAG, 80L);
            }
        } else
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.hideVolumeDialog();
            activity.volumeDialog.dismiss();
        }
        return false;
    }

    final LiveMainHWActivity activity;
}
