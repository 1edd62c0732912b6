/*
 * Refreshes the view's stored video width and height whenever the player reports a new size, logs
 * the stored and reported values, and notifies the app's size-change listener. onMeasure reads
 * those stored values for its aspect-ratio fit.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

import com.dorremex.common.Logger;

final class VideoSizeChangeHandler
        implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoView videoView;

    VideoSizeChangeHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // The size is read back from the player; the width and height arguments are only logged.
        this.videoView.videoWidth = player.getVideoWidth();
        this.videoView.videoHeight = player.getVideoHeight();
        Logger.logVerbose(this.videoView.tag, "onVideoSizeChanged mVideoWidth:" + this.videoView.videoWidth + ", mVideoHeight:" + this.videoView.videoHeight);
        Logger.logVerbose(this.videoView.tag, "onVideoSizeChanged width:" + width + ", height:" + height);
        if (this.videoView.sizeChangeListener != null) {
            this.videoView.sizeChangeListener.onSizeChanged();
        }
        if (this.videoView.videoWidth != 0) {
            int videoHeight = this.videoView.videoHeight;
        }
    }
}
