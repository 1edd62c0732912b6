/*
 * Pauses the player while a MediaPlayer stream buffers and resumes it when buffering ends. A
 * buffering start pauses the player and starts the activity handler's message-0 loop, which
 * re-posts itself every 200 ms to show or hide the loading spinner. A buffering end restarts the
 * player, hides the spinner and status text, cancels that loop and calls hideLoading.
 */
package com.dorremex.vodapp4tv;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorremex.common.Logger;
import com.dorremex.vodapp4tvlive.R;

final class BufferingListener implements MediaPlayer.OnInfoListener {
    final LiveMainHWActivity activity;

    BufferingListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // A null player gets no handling, but the event is still reported as handled.
        if (null == mp) {
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mp.pause();
            Logger.logVerbose("LiveMainHWActivity", "OnInfoListener MEDIA_INFO_BUFFERING_START");
            activity.messageHandler.sendEmptyMessage(0);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mp.start();
            Logger.logVerbose("LiveMainHWActivity", "OnInfoListener MEDIA_INFO_BUFFERING_END");
            ProgressBar loadingIndicator = (ProgressBar)activity.findViewById(R.id.live_loading);
            if (null != loadingIndicator) {
                if (loadingIndicator.getVisibility() == View.VISIBLE) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
            TextView statusView = (TextView)activity.findViewById(R.id.live_status);
            if (null != statusView) {
                if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.GONE);
                }
            }
            // Without this, the message-0 loop would keep re-posting itself and bring the spinner
            // back whenever the player is not playing.
            activity.messageHandler.removeMessages(0);
            activity.hideLoading();
        }
        return true;
    }
}
