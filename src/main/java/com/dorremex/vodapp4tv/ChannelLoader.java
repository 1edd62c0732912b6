package com.dorremex.vodapp4tv;

import com.dorremex.common.epg.EpgQueryHelper;
import com.dorremex.common.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that loads the channels, merges in the local channels
 * and refreshes the channel list.
 * If the primary fetch returns nothing, creates an empty list.
 */
final class ChannelLoader extends Thread {
    final LiveMainHWActivity activity;

    ChannelLoader(LiveMainHWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Fetch channels
        boolean fetched = activity.allChannels == null || activity.allChannels.size() == 0;
        if (fetched) {
            activity.allChannels = EpgQueryHelper.fetchChannels(
                    activity.getApplication(), activity.channelByKey);
        }
        // Guarantees a non-null list so the merge and the UI refresh never see null.
        if (activity.allChannels == null) {
            activity.allChannels = new ArrayList<>();
        }
        // Merge local channels into a newly fetched list; a list kept from an earlier run has them
        List<Channel> localChannels = !fetched ? null : EpgQueryHelper.loadLocalChannels(
                activity.getApplication(), activity.channelByKey);
        // Local channels are appended after the fetched ones, so they sort last.
        if (localChannels != null && localChannels.size() > 0) {
            activity.allChannels.addAll(localChannels);
        }
        // Populate UI
        activity.channelList = activity.allChannels;
        activity.channelByNumber = activity.channelByKey;
        activity.onChannelsLoaded();
    }
}
