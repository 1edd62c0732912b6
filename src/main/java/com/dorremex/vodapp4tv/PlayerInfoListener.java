/*
 * Tracks buffering events from the player. When buffering starts, it pauses playback and sends
 * message 0 to the activity's playerHandler. When buffering ends, it resumes playback, hides the
 * progress bar and status text, drops that message and clears the loading state. Other info codes,
 * and calls with a null player, do nothing.
 */
package com.dorremex.vodapp4tv;

import android.view.View;

import com.dorremex.vodapp4tvlive.R;

final class PlayerInfoListener implements
        io.vov.vitamio.MediaPlayer.OnInfoListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    PlayerInfoListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
        if (mp != null) {
            if (what == io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mp.pause();
                com.dorremex.common.Logger.logVerbose("LiveMainActivity", "OnInfoListener MEDIA_INFO_BUFFERING_START");
                // Queues message 0 on playerHandler, which the buffering-end branch, the
                // completion listener and the error listener remove again.
                activity.playerHandler.sendEmptyMessage(0);
            } else if (what == io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mp.start();
                com.dorremex.common.Logger.logVerbose("LiveMainActivity", "OnInfoListener MEDIA_INFO_BUFFERING_END");
                android.widget.ProgressBar progressBar = (android.widget.ProgressBar) activity.findViewById(R.id.live_loading);
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                android.widget.TextView statusView = (android.widget.TextView) activity.findViewById(R.id.live_status);
                if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.GONE);
                }
                // Removing the message here means a handler reacting to message 0 does not see a
                // buffering that has already finished.
                activity.playerHandler.removeMessages(0);
                activity.hideLoadingState();
            }
        }
        // Reports the event as handled for every code.
        return true;
    }
    
}
