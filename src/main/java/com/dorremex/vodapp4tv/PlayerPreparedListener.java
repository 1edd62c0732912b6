/*
 * Runs once the player is prepared. It picks a scale mode from the activity's menu and full-screen
 * flags, starts the video, records the aspect ratio in activity.scale, sends message 0 to
 * playerHandler and clears the loading state.
 */
package com.dorremex.vodapp4tv;

final class PlayerPreparedListener implements
        io.vov.vitamio.MediaPlayer.OnPreparedListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    PlayerPreparedListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void onPrepared(io.vov.vitamio.MediaPlayer mediaPlayer) {
        // An open menu takes precedence and uses mode 2 with false. Otherwise, full screen uses
        // mode 0 and the windowed view uses mode 1, both with true.
        if (activity.menuOpen) {
            activity.applyScaleMode(2, false);
        } else {
            if (activity.fullScreen) {
                activity.applyScaleMode(0, true);
            } else {
                activity.applyScaleMode(1, true);
            }
        }
        activity.videoView.start();
        try {
            // Float division, so 1920x1080 gives 1.78.
            activity.scale = (float) activity.videoView.getVideoWidth()
                    / activity.videoView.getVideoHeight();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        activity.playerHandler.sendEmptyMessage(0);
        activity.hideLoadingState();
    }
    
}
