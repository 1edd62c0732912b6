/*
 * UI-thread step that either shows the no-source status or starts the video for a resolved url. It
 * ignores results that come from a load which is no longer current.
 */
package com.dorremex.vodapp4tv;

import android.view.View;

import com.dorremex.vodapp4tvlive.R;

final class PlayUrlRunnable implements Runnable {

    final PlayUrlThread thread;
    final String url;
    final long threadId;
    
    PlayUrlRunnable(PlayUrlThread incoming, String incomingUrl, long incomingId) {
        this.thread=incoming;
        this.url=incomingUrl;
        this.threadId=incomingId;
    }
    
    public final void run() {
        // A null or blank url hides the progress bar and shows the no-source text. This happens
        // before the id check, so even a stale result updates these views.
        if (url == null || url.trim().length() == 0) {
            android.widget.ProgressBar progressBar = (android.widget.ProgressBar) thread.activity.findViewById(R.id.live_loading);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            android.widget.TextView statusView = (android.widget.TextView) thread.activity.findViewById(R.id.live_status);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("暂无播放源");
            }
            return;
        }
        com.dorremex.common.Logger.logVerbose("LiveMainActivity", "loading real url: " + url);
        // A newer load changes loadThreadId, so a late result is dropped. For example, if thread
        // 41 resolved the url but loadThreadId is now 42, nothing plays.
        if (thread.activity.loadThreadId == threadId) {
            thread.activity.videoView.setVideoURI(android.net.Uri.parse(url));
            thread.activity.videoView.start();
        }
    }
    
}
