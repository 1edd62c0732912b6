/*
 * Handles MediaPlayer errors with the same attempt counter as the completion listener. Below three
 * attempts it replays and counts one. At three or more it cancels the buffering loop, shows the
 * status message and the controller, and opens a retry dialog wired to the ErrorDialog listeners.
 * The dialog has a next-source button only when the current channel lists more than one play URL.
 */
package com.dorremex.vodapp4tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorremex.common.Logger;
import com.dorremex.vodapp4tvlive.R;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final LiveMainHWActivity activity;

    ErrorListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logVerbose("LiveMainHWActivity", "ErrorListener retrytime = " + activity.playAttempts);
        // playAttempts is shared with CompletionListener, so errors and completions add up toward
        // the same limit of three.
        if (activity.playAttempts >= 3) {
            // Stops the 200 ms spinner loop so it does not keep changing the spinner while the
            // error is shown.
            activity.messageHandler.removeMessages(0);
            ProgressBar loadingIndicator = (ProgressBar)activity.findViewById(R.id.live_loading);
            if (null != loadingIndicator) {
                if (loadingIndicator.getVisibility() == View.VISIBLE) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
            TextView statusView = (TextView)activity.findViewById(R.id.live_status);
            if (null != statusView) {
                // A status view that is already visible is left as it is.
                if (statusView.getVisibility() == View.GONE) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("该资源暂时无法播放");
                    activity.showController();
                }
            }

            AlertDialog errorDialog;
            // A null channel, a null list or at most one URL means there is no other source to
            // try, so only retry and cancel are offered.
            if (null == activity.currentChannel || null == activity.currentChannel.getPlayUrls() || activity.currentChannel.getPlayUrls().size() <= 1) {
                DialogInterface.OnClickListener errorDialogRetryListener = new ErrorDialogSingleRetryListener(this);
                DialogInterface.OnClickListener errorDialogCancelListener = new ErrorDialogSingleCancelListener(this);
                errorDialog = new AlertDialog.Builder(activity.self)
                        .setMessage("该资源暂时无法播放")
                        .setPositiveButton(R.string.str_retry, errorDialogRetryListener)
                        .setNegativeButton(R.string.str_cancel, errorDialogCancelListener)
                        .create();
            } else {
                //增加按钮，切换播放源
                DialogInterface.OnClickListener errorDialogRetryListener2 = new ErrorDialogRetryListener2(this);
                DialogInterface.OnClickListener errorDialogCancelListener2 = new ErrorDialogMultiCancelListener(this);
                DialogInterface.OnClickListener errorDialogNextUrlListener = new ErrorDialogNextUrlListener(this);
                errorDialog = new AlertDialog.Builder(activity.self)
                        .setMessage("该资源暂时无法播放")
                        .setPositiveButton(R.string.str_retry, errorDialogRetryListener2)
                        .setNeutralButton(R.string.str_retry_nextplayurl, errorDialogNextUrlListener)
                        .setNegativeButton(R.string.str_cancel, errorDialogCancelListener2)
                        .create();
            }
            errorDialog.show();
            activity.showController();
        } else {
            activity.replay();
            activity.playAttempts++;
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would count the same failure twice.
        return true;
    }
}
