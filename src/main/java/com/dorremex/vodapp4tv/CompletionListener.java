/*
 * Decides what happens when playback finishes, which for a live stream means it stopped. Below
 * three attempts it replays and counts the attempt in the activity's playAttempts. From three on,
 * it stops the buffering loop, shows the status message and the controller, and opens a dialog
 * whose buttons are handled by the CompletionDialog listeners. The dialog offers a next-source
 * button only when the channel has more than one play URL.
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

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final LiveMainHWActivity activity;

    CompletionListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Logger.logVerbose("LiveMainHWActivity", "Completioin");
        Logger.logVerbose("LiveMainHWActivity", "CompletionListener retrytime = " + activity.playAttempts);
        // If playAttempts starts at 0, completions one to three each replay and the fourth reaches
        // the dialog; nothing in this listener lowers the count.
        if (activity.playAttempts >= 3) {
            // Cancels the 200 ms message-0 loop so it does not show the spinner again behind the
            // dialog.
            activity.messageHandler.removeMessages(0);
            ProgressBar loadingIndicator = (ProgressBar)activity.findViewById(R.id.live_loading);
            if (null != loadingIndicator) {
                if (loadingIndicator.getVisibility() == View.VISIBLE) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
            TextView statusView = (TextView)activity.findViewById(R.id.live_status);
            if (null != statusView) {
                // The text and controller are set only when the status view is hidden; a status
                // view that is already visible keeps its current text.
                if (statusView.getVisibility() == View.GONE) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("该资源暂时无法播放");
                    activity.showController();
                }
            }

            AlertDialog completionDialog;
            // No channel, no URL list, or a single URL gives a retry/cancel dialog, because there
            // is no other source to switch to. Two or more URLs add the neutral next-source
            // button.
            if (null == activity.currentChannel || null == activity.currentChannel.getPlayUrls() || activity.currentChannel.getPlayUrls().size() <= 1) {
                DialogInterface.OnClickListener completionDialogRetryListener = new CompletionDialogSingleRetryListener(this);
                DialogInterface.OnClickListener completionDialogCancelListener = new CompletionDialogSingleCancelListener(this);
                completionDialog = new AlertDialog.Builder(activity.self)
                        .setMessage("该资源暂时无法播放")
                        .setPositiveButton(R.string.str_retry, completionDialogRetryListener)
                        .setNegativeButton(R.string.str_cancel, completionDialogCancelListener)
                        .create();
            } else {
                // 增加按钮，切换播放源。
                DialogInterface.OnClickListener completionDialogRetryListener2 = new CompletionDialogRetryListener2(this);
                DialogInterface.OnClickListener completionDialogCancelListener2 = new CompletionDialogMultiCancelListener(this);
                DialogInterface.OnClickListener completionDialogNextUrlListener = new CompletionDialogNextUrlListener(this);
                completionDialog = new AlertDialog.Builder(activity.self)
                        .setMessage("该资源暂时无法播放")
                        .setPositiveButton(R.string.str_retry, completionDialogRetryListener2)
                        .setNeutralButton(R.string.str_retry_nextplayurl, completionDialogNextUrlListener)
                        .setNegativeButton(R.string.str_cancel, completionDialogCancelListener2)
                        .create();
            }
            completionDialog.show();
            activity.showController();
        } else {
            activity.replay();
            // The count is raised after replay is called, so the value logged above is the number
            // of replays already made.
            activity.playAttempts++;
        }
    }
}
