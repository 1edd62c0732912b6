/*
 * Once the player is prepared, applies the scale for the current mode, starts playback, records
 * the video's aspect ratio for later layout, and starts the buffering poll.
 */
package com.dorremex.vodapp4tv;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final LiveMainHWActivity activity;

    PreparedListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // With the menu open it uses scale mode 2 without the flag. Otherwise full screen uses
        // mode 0 and the windowed view mode 1, both with true, the same choice the size-change
        // listener makes.
        if (activity.isMenuOpen) {
            activity.setScaleMode(2, false);
        } else {
            if (activity.isFullScreen) {
                activity.setScaleMode(0, true);
            } else {
                activity.setScaleMode(1, true);
            }
        }
        activity.videoView.start();

        try {
            // Float division: a 1920x1080 stream gives 1.78.
            activity.scaleRatio = (float)activity.videoView.getVideoWidth() / activity.videoView.getVideoHeight();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Starts the handler's 200 ms message-0 loop, which shows the spinner whenever the player
        // is not playing.
        activity.messageHandler.sendEmptyMessage(0);
        activity.hideLoading();
    }
}
