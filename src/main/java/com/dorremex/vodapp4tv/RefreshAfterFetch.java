package com.dorremex.vodapp4tv;

/**
 * Runs on the UI thread after channel data is loaded from a personal source.
 * Refreshes the category bar, shows the channel list loading, then fills it and plays.
 */
final class RefreshAfterFetch implements Runnable {
    final VideoUrlCallback callback;

    RefreshAfterFetch(VideoUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Tags first, then the loading row, then channels, so the list reflects the new categories.
        callback.task.activity.populateTagList();
        callback.task.activity.updateChannelList();
        callback.task.activity.onChannelsLoaded();
    }
}
