/*
 * Handler that clears the activity's isBusy flag for every message it receives, whatever its what
 * code; isBusy is the flag that VolumeKeyListener sets after each volume step.
 */
package com.dorremex.vodapp4tv;

import android.os.Message;

final class ResetFlagHandler extends android.os.Handler
{

    ResetFlagHandler(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        activity.isBusy = false;
    }

    final LiveMainHWActivity activity;
}
