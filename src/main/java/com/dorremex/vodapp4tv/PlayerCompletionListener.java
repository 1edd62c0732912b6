/*
 * Reacts to the end of playback by replaying the current channel until three retries have been
 * made. After that it stops the pending message 0, shows a failure status and opens a retry
 * dialog. retryCount on the activity is the shared counter, and this listener only increases it.
 * The dialog buttons are separate listener classes that reach the activity through this object's
 * activity field.
 */
package com.dorremex.vodapp4tv;

import android.view.View;

import com.dorremex.vodapp4tvlive.R;

final class PlayerCompletionListener implements
        io.vov.vitamio.MediaPlayer.OnCompletionListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    PlayerCompletionListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final void onCompletion(io.vov.vitamio.MediaPlayer mediaPlayer) {
        com.dorremex.common.Logger.logVerbose("LiveMainActivity", "Completioin");
        com.dorremex.common.Logger.logVerbose("LiveMainActivity", "CompletionListener retrytime = " + activity.retryCount);
        // The count goes up after each automatic replay. Starting from 0, the player is restarted
        // at counts 0, 1 and 2, and the fourth completion, at count 3, shows the dialog.
        if (activity.retryCount >= 3) {
            // Removes any pending message 0, which the prepared and info listeners send, so that
            // message is no longer handled once playback has been given up.
            activity.playerHandler.removeMessages(0);

            android.widget.ProgressBar progressBar = (android.widget.ProgressBar) activity.findViewById(R.id.live_loading);
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            android.widget.TextView statusView = (android.widget.TextView) activity.findViewById(R.id.live_status);
            if (statusView != null) {
                // The status text is set, and the controller shown, only if the view was hidden. A
                // status that is already visible keeps its text.
                if (statusView.getVisibility() == View.GONE) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("该资源暂时无法播放");
                    activity.showController();
                }
            }
            android.app.AlertDialog dialog = null;
            // Only a channel with more than one play url gets the middle button for trying the
            // next source. Otherwise the dialog has only retry and cancel.
            if (activity.currentChannel != null && activity.currentChannel.getPlayUrls() != null && 
            		activity.currentChannel.getPlayUrls().size() > 1){
                dialog = new android.app.AlertDialog.Builder(activity.thisActivity).setMessage("该资源暂时无法播放")
                .setPositiveButton(R.string.str_retry, new CompletionAltRetryListener(this))
                .setNeutralButton(R.string.str_retry_nextplayurl, new CompletionAltNextSourceListener(this))
                .setNegativeButton(R.string.str_cancel, new CompletionAltDialogCancelListener(this)).create();
            } else {
                dialog = new android.app.AlertDialog.Builder(activity.thisActivity).setMessage("该资源暂时无法播放")
                .setPositiveButton(R.string.str_retry, new CompletionDialogRetryListener(this))
                .setNegativeButton(R.string.str_cancel, new CompletionDialogCancelListener(this)).create();
            }
            dialog.show();
            activity.showController();
        } else {
            // The replay comes before the increment, so the check above sees the count from before
            // this attempt.
            activity.playCurrent();
            activity.retryCount++;
        }
    }
    
}
