/*
 * Ties the player to the view's drawing surface. Creation stores the holder and opens the video,
 * and destruction drops the holder, hides the controller and releases the player. A size change
 * records the surface size and starts playback once the surface matches a prepared video.
 */
package com.dorremex.videoplayer;

import android.view.SurfaceHolder;

final class SurfaceCallbackHandler
        implements SurfaceHolder.Callback {
    final VideoView videoView;

    SurfaceCallbackHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.videoView.surfaceWidth = width;
        this.videoView.surfaceHeight = height;
        // Exact match only: a 640x360 video starts when the surface reports exactly 640x360, while
        // any other size just records the surface dimensions.
        boolean sizeMatches = (this.videoView.videoWidth == width) && (this.videoView.videoHeight == height);
        if ((this.videoView.mediaPlayer != null) && (this.videoView.prepared) && sizeMatches) {
            if (this.videoView.seekWhenPrepared != 0) {
                this.videoView.mediaPlayer.seekTo(this.videoView.seekWhenPrepared);
                this.videoView.seekWhenPrepared = 0;
            }
            this.videoView.mediaPlayer.start();
            if (this.videoView.mediaController != null) {
                this.videoView.mediaController.show();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.videoView.surfaceHolder = holder;
        this.videoView.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so openVideo, which needs a holder, does nothing until a new surface is
        // created.
        this.videoView.surfaceHolder = null;
        if (this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }
        if (this.videoView.mediaPlayer != null) {
            this.videoView.mediaPlayer.reset();
            this.videoView.mediaPlayer.release();
            this.videoView.mediaPlayer = null;
        }
    }
}
