package com.dorremex.vodapp4tv;

final class ApplyEpgTask
    implements Runnable
{

    ApplyEpgTask(LoadEpgTask owner)
    {
        this.owner = owner;
    }

    /**
     * playChannel's return value becomes the current channel, which is then started.
     */
    public final void run()
    {
        owner.activity.currentChannel = owner.activity.playChannel(owner.channel);
        owner.activity.startPlayback(owner.activity.currentChannel);
    }

    final LoadEpgTask owner;
}
