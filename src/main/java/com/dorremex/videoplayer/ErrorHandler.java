/*
 * Handles player errors for the view: it logs both codes, hides the controller if present and
 * offers the error to the app's error listener. openVideo also calls it directly when setup
 * throws.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

import com.dorremex.common.Logger;

final class ErrorHandler
        implements MediaPlayer.OnErrorListener {
    final VideoView videoView;

    ErrorHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        Logger.logVerbose(this.videoView.tag, "Error: " + what + "," + extra);
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }
        if (((this.videoView.errorListener == null) || (!this.videoView.errorListener.onError(this.videoView.mediaPlayer, what, extra))) && (this.videoView.getWindowToken() != null)) {
            this.videoView.context.getResources();
        }
        // Returning true tells MediaPlayer that the error was handled, so the completion listener
        // is not called afterwards.
        return true;
    }
}
