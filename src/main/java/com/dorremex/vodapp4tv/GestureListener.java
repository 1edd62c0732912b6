/*
 * Maps touch gestures on the live player to actions on the activity, and every handler first calls
 * recordInteraction. A double tap switches the scale mode, a fling changes the channel or the play
 * URL, a long press shows the controller, and a single tap opens or closes the sliding menu. Each
 * fling branch cancels any pending MSG_CYCLE_STREAM, shows the controller and schedules its hide.
 * It then schedules play of currentChannel.
 */
package com.dorremex.vodapp4tv;

import android.view.MotionEvent;
import android.view.View;

import com.dorremex.common.Logger;
import com.dorremex.videoplayer.VideoView;

final class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{

    GestureListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onDoubleTap(MotionEvent motionevent)
    {
        Logger.logDebug("LiveMainHWActivity", "onDoubleTap");
        activity.recordInteraction();
        // Ignored while the menu is open or before videoView exists; in full screen it asks for
        // mode 1, otherwise for mode 0.
        if(!activity.isMenuOpen && activity.videoView != null)
            if(VideoView.isFullScreen())
                activity.setScaleMode(1, true);
            else
                activity.setScaleMode(0, true);
        return true;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        activity.recordInteraction();
        // Distances run from the first touch to the last, in pixels. Horizontal tests come first,
        // so a diagonal fling longer than 120 on both axes counts as a channel change. Example: x
        // going from 400 to 250 gives 150 > 120, a leftward fling that steps the channel by -1.
        if(e1.getX() - e2.getX() > 120F)
        {
            activity.messageHandler.removeMessages(LiveMainHWActivity.MSG_CYCLE_STREAM);
            activity.showController();
            activity.scheduleControllerHide();
            activity.stepChannel(-1);
            // currentChannel can still be null here, so play is scheduled only when a channel
            // exists.
            if(activity.currentChannel != null)
                activity.scheduleChannelPlay(activity.currentChannel, false);
        } else
        if(e1.getX() - e2.getX() < -120F)
        {
            activity.messageHandler.removeMessages(LiveMainHWActivity.MSG_CYCLE_STREAM);
            activity.showController();
            activity.scheduleControllerHide();
            activity.stepChannel(1);
            if(activity.currentChannel != null)
                activity.scheduleChannelPlay(activity.currentChannel, false);
        } else
        if(e1.getY() - e2.getY() > 120F)
        {
            activity.messageHandler.removeMessages(LiveMainHWActivity.MSG_CYCLE_STREAM);
            activity.showController();
            activity.scheduleControllerHide();
            activity.switchPlayUrl(-1);
            if(activity.currentChannel != null)
                activity.scheduleChannelPlay(activity.currentChannel, false);
        } else
        if(e1.getY() - e2.getY() < -120F)
        {
            activity.messageHandler.removeMessages(LiveMainHWActivity.MSG_CYCLE_STREAM);
            activity.showController();
            activity.scheduleControllerHide();
            activity.switchPlayUrl(1);
            if(activity.currentChannel != null)
                activity.scheduleChannelPlay(activity.currentChannel, false);
        }
        return true;
    }

    public final void onLongPress(MotionEvent motionevent)
    {
        Logger.logDebug("LiveMainHWActivity", "onLongPress");
        activity.recordInteraction();
        activity.showController();
        activity.scheduleControllerHide();
    }

    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        Logger.logDebug("LiveMainHWActivity", "onSingleTapConfirmed");
        activity.recordInteraction();
        if(!activity.isMenuOpen)
        {
            // isMenuOpen takes the return value of toggleMenu rather than being flipped here, so
            // it follows the sliding menu's own state.
            activity.isMenuOpen = activity.slidingMenu.toggleMenu();
            if(activity.isMenuOpen)
            {
                // When the menu opens, the controller is hidden, the menu view is shown, focus
                // goes to the last clicked tag or channel row, and MSG_SHOW_MENU follows after 500
                // ms.
                activity.hideController();
                if(activity.menuView != null)
                    activity.menuView.setVisibility(View.VISIBLE);
                if(activity.firstTagView != null)
                {
                    activity.firstTagView.setFocusable(true);
                    activity.firstTagView.requestFocus();
                }
                activity.messageHandler.sendEmptyMessageDelayed(LiveMainHWActivity.MSG_SHOW_MENU, 500L);
            }
        } else
        if(activity.isMenuOpen)
        {
            activity.isMenuOpen = activity.slidingMenu.toggleMenu();
            if(!activity.isMenuOpen)
            {
                // When the menu closes, the menu view is hidden at once (INVISIBLE keeps its
                // space), and MSG_HIDE_MENU follows after 100 ms.
                if(activity.menuView != null)
                    activity.menuView.setVisibility(View.INVISIBLE);
                activity.showMenu();
                activity.messageHandler.sendEmptyMessageDelayed(LiveMainHWActivity.MSG_HIDE_MENU, 100L);
            }
        }
        return true;
    }

    final LiveMainHWActivity activity;
}
