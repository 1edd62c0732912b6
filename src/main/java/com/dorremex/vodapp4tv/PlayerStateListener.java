package com.dorremex.vodapp4tv;

import com.dorremex.videoplayer.VideoView;

/**
 * On each video size change, reapplies the scale for the current mode, but only once
 * isScaleApplied is set.
 */
final class PlayerStateListener implements VideoView.PlaybackListener {
    final LiveMainHWActivity activity;

    PlayerStateListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void onSizeChanged() {
        // Same choice of mode as PreparedListener: menu first, then full screen, then windowed.
        if (activity.isScaleApplied) {
            if (activity.isMenuOpen) {
                activity.setScaleMode(2, false);
            } else if (activity.isFullScreen) {
                activity.setScaleMode(0, true);
            } else {
                activity.setScaleMode(1, true);
            }
            activity.hideLoading();
        }
    }
}
