package com.dorremex.vodapp4tv;

/**
 * Picks the channel's play URL off the UI thread and passes the resolved address to the UI thread.
 */
final class PlayUrlThread extends Thread {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    final com.dorremex.common.model.Channel info;
    
    PlayUrlThread(com.dorremex.vodapp4tv.LiveMainActivity incoming, com.dorremex.common.model.Channel incomingInfo) {
        this.activity=incoming;
        this.info=incomingInfo;
    }
    
    public final void run() {
        // Only the most recently started load thread goes ahead; older threads exit without doing
        // anything.
        if (activity.loadThreadId == getId()) {
            com.dorremex.common.model.PlayUrl url = null;
            // An index past the end of the list falls back to source 0 and is reset; no channel (a
            // number whose channel has no play url) or an empty list shows the no-source status.
            if (info != null && info.getPlayUrls().size() >= info.getIndex() + 1) {
                url = info.getPlayUrls().get(info.getIndex());
            } else if (info != null && info.getPlayUrls().size() > 0) {
                url = info.getPlayUrls().get(0);
                info.setIndex(0);
            }
            if (url != null) {
                activity.reportPlayCount(info.getCode(), url.getUrl());
               	activity.saveLastPlayed(info);            
                // The thread id is captured so the UI step can drop the result if a newer load has
                // started meanwhile.
                final long id = getId();
                final String realUrl = com.dorremex.vodapp4tv.LiveMainActivity.getRedirectedUrl(url);
                activity.runOnUiThread(new PlayUrlRunnable(this,realUrl,id));
            } else {
                activity.runOnUiThread(new PlayUrlRunnable(this, null, getId()));
            }
        }
    }
    
}
