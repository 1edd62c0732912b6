package com.dorremex.vodapp4tv;

/**
 * Replaces the current channel with a refreshed copy, then plays it.
 */
final class ChannelReloadRunnable implements Runnable {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    ChannelReloadRunnable(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void run() {
        activity.currentChannel = activity.preparePlayback(activity.currentChannel);
        activity.playChannel(activity.currentChannel);
    }
    
}
