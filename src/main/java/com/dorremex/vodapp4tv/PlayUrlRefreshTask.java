package com.dorremex.vodapp4tv;

/**
 * Reloads the current channel, then plays the result; a null result is passed to playChannel as it
 * is.
 */
final class PlayUrlRefreshTask implements Runnable {
    final LiveMainHWActivity activity;

    PlayUrlRefreshTask(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void run() {
        activity.currentChannel = activity.reloadChannel(activity.currentChannel);
        activity.playChannel(activity.currentChannel);
    }
}
