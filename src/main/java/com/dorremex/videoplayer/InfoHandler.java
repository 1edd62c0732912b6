/*
 * Forwards player info events to the app's info listener. Only when no listener is set does it
 * pause the player on buffering start and restart it on buffering end.
 */
package com.dorremex.videoplayer;

import android.media.MediaPlayer;

final class InfoHandler implements MediaPlayer.OnInfoListener {
    final VideoView videoView;

    InfoHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        // A set app listener replaces the default buffering handling entirely, and its return
        // value is dropped because true is always returned.
        if (this.videoView.infoListener != null) {
            this.videoView.infoListener.onInfo(player, what, extra);
        } else if (this.videoView.mediaPlayer != null) {
            // 701: buffering started, 702: buffering ended
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                this.videoView.mediaPlayer.pause();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                this.videoView.mediaPlayer.start();
            }
        }
        return true;
    }
}
