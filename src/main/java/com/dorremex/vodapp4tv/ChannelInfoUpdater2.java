/*
 * Writes the given channel's name, number and source position into the activity's info views,
 * skipping any view the layout lacks. It touches views, so it must run on the UI thread.
 */
package com.dorremex.vodapp4tv;

import android.widget.TextView;

import com.dorremex.common.model.Channel;
import com.dorremex.vodapp4tvlive.R;

final class ChannelInfoUpdater2 implements Runnable {
    final LiveMainHWActivity activity;
    final Channel channel;

    ChannelInfoUpdater2(final LiveMainHWActivity owner, final Channel channel) {
        this.activity = owner;
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (null != activity.findViewById(R.id.tvchannel_name)) {
            ((TextView)activity.findViewById(R.id.tvchannel_name)).setText(channel.getName());
        }
        // The number is turned into text first, because setText with an int would treat it as a
        // string resource id.
        if (null != activity.findViewById(R.id.tvchannel_pid)) {
            ((TextView)activity.findViewById(R.id.tvchannel_pid)).setText("" + channel.getTvPid());
        }
        if (null != activity.findViewById(R.id.tvchannel_select_playurl)) {
            StringBuilder indexInfo = new StringBuilder();
            // The index is zero-based, so index 1 with 3 play URLs shows "2/3".
            indexInfo.append(channel.getIndex() + 1);
            indexInfo.append("/");
            indexInfo.append(channel.getPlayUrls().size());
            indexInfo.append(" 播放源");
            ((TextView)activity.findViewById(R.id.tvchannel_select_playurl)).setText(indexInfo.toString());
        }
    }
}
