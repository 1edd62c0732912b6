package com.dorremex.vodapp4tv;

import android.os.MessageQueue;

/**
 * Idle handler that schedules the controller auto-hide once,
 * when the message queue becomes idle.
 */
final class IdleRefreshHandler implements MessageQueue.IdleHandler {
    final LiveMainActivity activity;

    IdleRefreshHandler(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        activity.scheduleControllerHide();
        // Returning false removes this handler after one run.
        return false;
    }
}
