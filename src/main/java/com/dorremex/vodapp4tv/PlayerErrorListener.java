/*
 * Handles player errors with the same policy as completion. It replays the current channel until
 * retryCount reaches 3, then removes the pending message 0, shows a failure status and opens a
 * retry dialog. It shares retryCount with the completion listener, so errors and completions add
 * to one total.
 */
package com.dorremex.vodapp4tv;

import android.view.View;

import com.dorremex.vodapp4tvlive.R;

final class PlayerErrorListener implements
        io.vov.vitamio.MediaPlayer.OnErrorListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    PlayerErrorListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final boolean onError(io.vov.vitamio.MediaPlayer mediaPlayer, int what, int extra) {
        com.dorremex.common.Logger.logVerbose("LiveMainActivity", "ErrorListener retrytime = " + activity.retryCount);
        // With the count starting at 0, errors at counts 0, 1 and 2 replay the channel, and the
        // one at count 3 shows the dialog.
        if (activity.retryCount >= 3) {
            activity.playerHandler.removeMessages(0);

            android.widget.ProgressBar progressBar = (android.widget.ProgressBar) activity.findViewById(R.id.live_loading);
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            android.widget.TextView statusView = (android.widget.TextView) activity.findViewById(R.id.live_status);
            if (statusView != null) {
                // The text is written and the controller shown only when the status view was
                // hidden, so an existing message is left unchanged.
                if (statusView.getVisibility() == View.GONE) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("该资源暂时无法播放");
                    activity.showController();
                }
            }
            android.app.AlertDialog dialog = null;
            // The next-source button is offered only when the channel has at least two play urls.
            if (activity.currentChannel != null && activity.currentChannel.getPlayUrls() != null && 
            		activity.currentChannel.getPlayUrls().size() > 1){
                dialog = new android.app.AlertDialog.Builder(activity.thisActivity).setMessage("该资源暂时无法播放")
                .setPositiveButton(R.string.str_retry, new ErrorAltRetryListener(this))
                .setNeutralButton(R.string.str_retry_nextplayurl, new ErrorAltNextSourceListener(this))
                .setNegativeButton(R.string.str_cancel, new ErrorAltDialogCancelListener(this)).create();
            } else {
                dialog = new android.app.AlertDialog.Builder(activity.thisActivity).setMessage("该资源暂时无法播放")
                .setPositiveButton(R.string.str_retry, new ErrorDialogRetryListener(this))
                .setNegativeButton(R.string.str_cancel, new ErrorDialogCancelListener(this)).create();
            }
            dialog.show();
            activity.showController();
        } else {
            activity.playCurrent();
            activity.retryCount++;
        }
        // Reports the error as handled in every branch.
        return true;
    }
    
}
