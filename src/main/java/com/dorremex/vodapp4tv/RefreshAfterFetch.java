package com.dorremex.vodapp4tv;

/**
 * Runs on the UI thread after channel data is loaded from a personal source.
 * Refreshes the category bar, source view, and channel list in sequence.
 */
final class RefreshAfterFetch implements Runnable {
    final VideoUrlCallback callback;

    RefreshAfterFetch(VideoUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Tags first, then source view, then channels, so the list reflects the new categories.
        callback.task.activity.populateTagList();
        LiveMainHWActivity.refreshSourceView(callback.task.activity);
        LiveMainHWActivity.refreshChannelList(callback.task.activity);
    }
}
