/*
 * Runs when a channel row gains focus. It drops any pending message 5, sends message 6 at once,
 * and queues a new message 5 that carries that channel's EPG list 1500 ms later, so rapid focus
 * moves leave only the last channel's message pending. The contents of the incoming message are
 * never read.
 */
package com.dorremex.vodapp4tv;

import android.os.Message;
import android.widget.HorizontalScrollView;

import com.dorremex.vodapp4tvlive.R;

final class ChannelFocusCallback
    implements android.os.Handler.Callback
{

    ChannelFocusCallback(AddChannelRowTask owner)
    {
        this.owner = owner;
    }

    public final boolean handleMessage(Message message)
    {
        owner.activity.messageHandler.removeMessages(5);
        owner.activity.messageHandler.sendEmptyMessage(6);
        message = Message.obtain(owner.activity.messageHandler);
        message.what = 5;
        message.obj = owner.activity.findEpgList(owner.channel);
        owner.activity.messageHandler.sendMessageDelayed(message, 1500L);
        // Plays the mask animation only while isPrepared is false and the scroll view exists.
        if((HorizontalScrollView)owner.activity.menuView.findViewById(R.id.menu_hscrollview) != null && !owner.activity.isPrepared)
            owner.activity.showMenu();
        return false;
    }

    final AddChannelRowTask owner;
}
