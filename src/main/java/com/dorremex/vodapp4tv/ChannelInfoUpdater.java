/*
 * Runnable that copies a channel's name, number and source position into the activity's info text
 * views. Each view is written only if findViewById finds it, so a layout without one of these
 * views is skipped without error. It calls setText, which Android allows only on the UI thread, so
 * it is meant to be posted there.
 */
package com.dorremex.vodapp4tv;

import com.dorremex.vodapp4tvlive.R;

final class ChannelInfoUpdater implements Runnable {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    final com.dorremex.common.model.Channel info;
    
    ChannelInfoUpdater(com.dorremex.vodapp4tv.LiveMainActivity incoming, com.dorremex.common.model.Channel incomingInfo) {
        this.activity=incoming;
        this.info=incomingInfo;
    }

    public final void run() {
        if (activity.findViewById(R.id.tvchannel_name) != null) {
            ((android.widget.TextView) activity.findViewById(R.id.tvchannel_name)).setText(info.getName());
        }
        if (activity.findViewById(R.id.tvchannel_pid) != null) {
            ((android.widget.TextView) activity.findViewById(R.id.tvchannel_pid)).setText(info.getTvPid() + "");
        }
        if (activity.findViewById(R.id.tvchannel_select_playurl) != null) {
            // The stored index is zero-based and is shown one-based against the list size. For
            // example, index 0 with 3 play urls gives "1/3". getPlayUrls() must not be null here.
            String sourceLabel = (info.getIndex() + 1) + "/" + info.getPlayUrls().size();
            sourceLabel+=" 播放源";
            ((android.widget.TextView) activity.findViewById(R.id.tvchannel_select_playurl))
            		.setText(sourceLabel);
        }
    }
    
}
