/*
 * Stores each buffered-percentage report from the player in the view's bufferPercent, which
 * getBufferPercentage hands to the media controller, and logs the value.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

import com.dorremex.common.Logger;

final class BufferingUpdateHandler
        implements MediaPlayer.OnBufferingUpdateListener {
    final VideoView videoView;

    BufferingUpdateHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer player, int percent) {
        Logger.logVerbose(this.videoView.tag, "reported percentage:" + percent);
        this.videoView.bufferPercent = percent;
    }
}
