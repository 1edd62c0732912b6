/*
 * Schedules the controller hide the first time the message queue it is added to goes idle;
 * returning false removes the handler after that single run.
 */
package com.dorremex.vodapp4tv;

final class IdleLayoutHandler
    implements android.os.MessageQueue.IdleHandler
{

    IdleLayoutHandler(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final boolean queueIdle()
    {
        activity.scheduleControllerHide();
        return false;
    }

    final LiveMainHWActivity activity;
}
