/*
 * Passes each seek-complete event from the player straight to the app's listener when one is set,
 * using the callback's own player argument.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

final class SeekCompleteHandler
        implements MediaPlayer.OnSeekCompleteListener {
    final VideoView videoView;

    SeekCompleteHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onSeekComplete(MediaPlayer player) {
        if (this.videoView.seekCompleteListener != null) {
            this.videoView.seekCompleteListener.onSeekComplete(player);
        }
    }
}
