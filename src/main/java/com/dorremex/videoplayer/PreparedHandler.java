/*
 * Runs when the asynchronous prepare started in openVideo completes. It marks the view prepared,
 * records the video size, notifies the app and enables the controller. It then applies any seek or
 * start requested while preparing. Before this point the view's seekTo and start only record
 * seekWhenPrepared and startWhenPrepared, so those deferred requests take effect here and are then
 * reset.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

import com.dorremex.common.Logger;

final class PreparedHandler
        implements MediaPlayer.OnPreparedListener {
    final VideoView videoView;

    PreparedHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        // Set first so that the user listener, isPlaying and getCurrentPosition below all see a
        // prepared player and its video size.
        videoView.prepared = true;
        videoView.videoWidth = player.getVideoWidth();
        videoView.videoHeight = player.getVideoHeight();
        if (videoView.preparedListener != null) {
            videoView.preparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        Logger.logVerbose(videoView.tag, "mSeekWhenPrepared: " + videoView.seekWhenPrepared + ", mStartWhenPrepared: " + videoView.startWhenPrepared);
        Logger.logVerbose(videoView.tag, "mVideoWidth: " + videoView.videoWidth + ", mVideoHeight: " + videoView.videoHeight);
        Logger.logVerbose(videoView.tag, "mSurfaceWidth: " + videoView.surfaceWidth + ", mSurfaceHeight: " + videoView.surfaceHeight);
        // Saved before the pending seek is cleared, so the controller check below still knows a
        // seek was requested.
        int seekToPosition = videoView.seekWhenPrepared;
        if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0)) {
            if (videoView.seekWhenPrepared != 0) {
                videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
                videoView.seekWhenPrepared = 0;
            }
            if (videoView.startWhenPrepared) {
                videoView.mediaPlayer.start();
                videoView.startWhenPrepared = false;
            } else if ((!videoView.isPlaying()) && ((seekToPosition != 0) || (videoView.getCurrentPosition() > 0)) && (videoView.mediaController != null)) {
                videoView.mediaController.show(0);
            }
        } else {
            if (videoView.seekWhenPrepared != 0) {
                videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
                videoView.seekWhenPrepared = 0;
            }
            if (videoView.startWhenPrepared) {
                videoView.mediaPlayer.start();
                videoView.startWhenPrepared = false;
            }
        }
    }
}
