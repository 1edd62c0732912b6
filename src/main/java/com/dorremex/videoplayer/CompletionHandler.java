/*
 * When playback ends, hides the view's media controller if one is set, then passes the event to
 * the app's completion listener. It hands over the view's current player field, not the callback's
 * player argument.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

import com.dorremex.common.Logger;

final class CompletionHandler
        implements MediaPlayer.OnCompletionListener {
    final VideoView videoView;

    CompletionHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        Logger.logVerbose(this.videoView.tag, "OnCompletion ");
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }
        if (this.videoView.completionListener != null) {
            this.videoView.completionListener.onCompletion(this.videoView.mediaPlayer);
        }
    }
}
