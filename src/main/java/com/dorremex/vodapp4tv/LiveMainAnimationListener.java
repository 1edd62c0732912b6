/*
 * Listens to an animation and, when it ends, calls the activity's focusHelper.startThread(). Start
 * and repeat events are ignored.
 */
package com.dorremex.vodapp4tv;

import android.view.animation.Animation;

final class LiveMainAnimationListener implements Animation.AnimationListener {
    final LiveMainHWActivity activity;
	
	LiveMainAnimationListener(final LiveMainHWActivity owner) {
		activity = owner;
	}
	
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs only at the end, so the thread starts after the animation has finished.
        activity.focusHelper.startThread();
    }
}
