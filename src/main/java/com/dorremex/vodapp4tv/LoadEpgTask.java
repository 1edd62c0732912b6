/*
 * Hands a channel to ApplyEpgTask on the UI thread only when it has at least one play URL; a null
 * channel, a null URL list or an empty list leaves playback unchanged.
 */
package com.dorremex.vodapp4tv;

import com.dorremex.common.model.Channel;

final class LoadEpgTask
    implements Runnable
{

    LoadEpgTask(LiveMainHWActivity activity, Channel channel)
    {
        this.activity = activity;
        this.channel = channel;
    }

    public final void run()
    {
        if(channel != null && channel.getPlayUrls() != null && channel.getPlayUrls().size() > 0)
            activity.runOnUiThread(new ApplyEpgTask(this));
    }

    final LiveMainHWActivity activity;
    final Channel channel;
}
