/*
 * Runs preparePlayback and writes its return value back to currentChannel, so playChannel and any
 * later reader use the same object. A null return is stored and passed on as it is.
 */
package com.dorremex.vodapp4tv;

/**
 * Prepares the current channel, then plays the result.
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
