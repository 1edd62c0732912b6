/*
 * Rebuilds the UI after RequestCallback has parsed a non-empty channel list: first the tag list,
 * then the channel list, then onChannelsLoaded.
 */
package com.dorremex.vodapp4tv;

final class ReloadTask
    implements Runnable
{

    ReloadTask(RequestCallback owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        owner.owner.activity.buildTagList();
        owner.owner.activity.showChannelList();
        owner.owner.activity.onChannelsLoaded();
    }

    final RequestCallback owner;
}
