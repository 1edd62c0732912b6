/*
 * Turns touch gestures on the playback screen into player actions, all through the shared
 * LiveMainActivity state. Each gesture first calls noteUserInteraction. A single tap opens or
 * closes the sliding menu, a long press shows the controller, a double tap switches the scale
 * mode, and a fling steps the channel or source and then queues playback of the new current
 * channel. The menuOpen flag decides the tap branches.
 */
package com.dorremex.vodapp4tv;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorremex.common.Logger;

/**
 * Gesture listener that handles fling gestures for channel/source switching,
 * double-tap for switching the scale mode, single tap for the sliding menu
 * and long press for the controller.
 * Horizontal swipes switch channels; vertical swipes switch sources.
 */
final class LiveGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LiveMainActivity activity;

    LiveGestureListener(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.logDebug("LiveMainActivity", "onSingleTapConfirmed");
        activity.noteUserInteraction();
        if (!activity.menuOpen) {
            // menuOpen takes whatever state the menu reports after toggling, so if the toggle does
            // not open it the rest of this branch is skipped.
            activity.menuOpen = activity.slidingMenu.toggleMenu();
            if (activity.menuOpen) {
                activity.hideController();
                if (activity.menuView != null) {
                    activity.menuView.setVisibility(View.VISIBLE);
                }
                // Focusing the first tag gives key input a starting point inside the menu once it
                // is open.
                if (activity.firstTagView != null) {
                    activity.firstTagView.setFocusable(true);
                    activity.firstTagView.requestFocus();
                }
                activity.playerHandler.sendEmptyMessageDelayed(2, 500L);
            }
        } else if (activity.menuOpen) {
            activity.menuOpen = activity.slidingMenu.toggleMenu();
            if (!activity.menuOpen) {
                if (activity.menuView != null) {
                    activity.menuView.setVisibility(View.INVISIBLE);
                }
                activity.showMenuMask();
                activity.playerHandler.sendEmptyMessageDelayed(4, 100L);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Logger.logDebug("LiveMainActivity", "onLongPress");
        activity.noteUserInteraction();
        activity.showController();
        activity.scheduleControllerHide();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger.logDebug("LiveMainActivity", "onDoubleTap");
        activity.noteUserInteraction();
        // Ignored while the menu is open or before a video view exists; a full-screen view gets
        // mode 1 and any other view gets mode 0, so repeated double taps alternate between the
        // two.
        if (!activity.menuOpen && activity.videoView != null) {
            if (activity.videoView.isFullScreen()) {
                activity.applyScaleMode(1, true);
            } else {
                activity.applyScaleMode(0, true);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        activity.noteUserInteraction();
        // Only the drag distance decides the direction, and velocity is unused. Horizontal is
        // tested first, so a diagonal fling longer than 120 px on both axes counts as a channel
        // step. Example: start x 500 and end x 300 give 200 > 120, a left swipe and
        // stepChannel(-1).
        if (e1.getX() - e2.getX() > 120.0f) {
            // Swipe left
            activity.playerHandler.removeMessages(11);
            activity.showController();
            activity.scheduleControllerHide();
            activity.stepChannel(-1);
            // Playback is queued only when a current channel exists after the step; the other
            // three branches repeat this sequence with a different step.
            if (activity.currentChannel != null) {
                activity.sendPlayMessage(activity.currentChannel, false);
            }
        } else if (e1.getX() - e2.getX() < -120.0f) {
            // Swipe right
            activity.playerHandler.removeMessages(11);
            activity.showController();
            activity.scheduleControllerHide();
            activity.stepChannel(1);
            if (activity.currentChannel != null) {
                activity.sendPlayMessage(activity.currentChannel, false);
            }
        } else if (e1.getY() - e2.getY() > 120.0f) {
            // Swipe up
            activity.playerHandler.removeMessages(11);
            activity.showController();
            activity.scheduleControllerHide();
            activity.stepSource(-1);
            if (activity.currentChannel != null) {
                activity.sendPlayMessage(activity.currentChannel, false);
            }
        } else if (e1.getY() - e2.getY() < -120.0f) {
            // Swipe down
            activity.playerHandler.removeMessages(11);
            activity.showController();
            activity.scheduleControllerHide();
            activity.stepSource(1);
            if (activity.currentChannel != null) {
                activity.sendPlayMessage(activity.currentChannel, false);
            }
        }
        return true;
    }
}
