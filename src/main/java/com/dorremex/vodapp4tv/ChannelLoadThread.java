/*
 * Worker thread that fills the activity's channel list and then notifies the activity. It fetches
 * remotely only when no list is held yet, replaces a null result with an empty list, and appends
 * local channels. It then publishes the list and the map through channels and channelsById.
 */
package com.dorremex.vodapp4tv;

final class ChannelLoadThread extends Thread {
    
    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    ChannelLoadThread(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void run() {
        boolean fetched = activity.allChannels == null || activity.allChannels.size() == 0;
        if (fetched) {
            activity.allChannels = com.dorremex.common.epg.EpgQueryHelper.fetchChannels(activity.getApplication(), activity.channelMap);
        }
        // Keeps allChannels non-null after a failed fetch, so the addAll and later readers never
        // see null.
        if (activity.allChannels == null) {
            activity.allChannels = new java.util.ArrayList<com.dorremex.common.model.Channel>();
        }
        // Local channels go only into a newly fetched list; a list kept from an earlier run has them.
        java.util.List<com.dorremex.common.model.Channel> sChannels = !fetched ? null : com.dorremex.common.epg.EpgQueryHelper.loadLocalChannels(activity.getApplication(), activity.channelMap);
        if (sChannels != null && sChannels.size() > 0) {

            activity.allChannels.addAll(sChannels);

        }
        activity.channels = activity.allChannels;
        activity.channelsById = activity.channelMap;
        
        // Called on this worker thread, not the UI thread, after both shared fields have been
        // assigned.
        activity.onChannelsLoaded();
    }

}
