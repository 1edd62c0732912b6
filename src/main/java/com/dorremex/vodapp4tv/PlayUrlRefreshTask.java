package com.dorremex.vodapp4tv;

/**
 * Prepares the current channel, then starts the result; a null result is passed to startPlayback as
 * it is.
 */
final class PlayUrlRefreshTask implements Runnable {
    final LiveMainHWActivity activity;

    PlayUrlRefreshTask(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void run() {
        activity.currentChannel = activity.playChannel(activity.currentChannel);
        activity.startPlayback(activity.currentChannel);
    }
}
