package com.dorremex.vodapp4tv;

/**
 * Removes all child views from the channel list layout on the UI thread.
 */
final class ClearViewsRunnable implements Runnable {
    final LiveMainActivity activity;

    ClearViewsRunnable(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.channelListLayout.removeAllViews();
    }
}
