package com.dorremex.vodapp4tv;

import com.dorremex.videoplayer.VideoView;

/**
 * On each player state change, reapplies the scale for the current mode, but only once
 * isScaleApplied is set.
 */
final class PlayerStateListener implements VideoView.PlaybackListener {
    final LiveMainHWActivity activity;

    PlayerStateListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void onStateChanged() {
        // Same choice of mode as PreparedListener: menu first, then full screen, then windowed.
        if (activity.isScaleApplied) {
            if (activity.isMenuOpen) {
                activity.setVideoViewScale(2, false);
            } else if (activity.isFullScreen) {
                activity.setVideoViewScale(0, true);
            } else {
                activity.setVideoViewScale(1, true);
            }
            activity.refreshLoadingState();
        }
    }
}
