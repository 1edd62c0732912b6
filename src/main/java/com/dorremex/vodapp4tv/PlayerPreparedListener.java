package com.dorremex.vodapp4tv;

/**
 * Sets the scale mode, starts playback and clears the loading state once the stream is prepared.
 */
final class PlayerPreparedListener implements
        io.vov.vitamio.MediaPlayer.OnPreparedListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    PlayerPreparedListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void onPrepared(io.vov.vitamio.MediaPlayer mediaPlayer) {
        // An open menu takes priority over full screen: mode 2 with false, otherwise mode 0 or 1
        // with true.
        if (activity.menuOpen) {
            com.dorremex.vodapp4tv.LiveMainActivity.applyScaleMode(activity, 2, false);
        } else {
            if (activity.fullScreen) {
                com.dorremex.vodapp4tv.LiveMainActivity.applyScaleMode(activity, 0, true);
            } else {
                com.dorremex.vodapp4tv.LiveMainActivity.applyScaleMode(activity, 1, true);
            }
        }
        activity.videoView.start();
        try {
            // Integer division, so 1920x1080 gives 1; a zero height throws and is caught, leaving
            // scale unchanged.
            activity.scale = activity.videoView.getVideoWidth()
                    / activity.videoView.getVideoHeight();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        // Message 0 is sent here and removed again by the info and error listeners.
        activity.playerHandler.sendEmptyMessage(0);
        com.dorremex.vodapp4tv.LiveMainActivity.hideLoadingState(activity);
    }
    
}
