/*
 * Removes every channel row from channelListLayout, as a Runnable so the removal can be posted to
 * the UI thread.
 */
package com.dorremex.vodapp4tv;

final class ClearViewsTask
    implements Runnable
{

    ClearViewsTask(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.channelListLayout.removeAllViews();
    }

    final LiveMainHWActivity activity;
}
