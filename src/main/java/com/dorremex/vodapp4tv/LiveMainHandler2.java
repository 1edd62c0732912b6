package com.dorremex.vodapp4tv;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that resets the pendingSwitch flag on any message.
 */
final class LiveMainHandler2 extends Handler {
    final LiveMainActivity activity;

    LiveMainHandler2(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message, whatever its what value, clears the flag and allows another switch.
        activity.pendingSwitch = false;
    }
}
