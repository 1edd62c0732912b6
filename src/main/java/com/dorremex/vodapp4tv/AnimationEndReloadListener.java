/*
 * Listens for an animation's end and then calls activity.focusManager.startThread(). Start and
 * repeat events are ignored, so only a finished animation triggers that call.
 */
package com.dorremex.vodapp4tv;

import android.view.animation.Animation;

final class AnimationEndReloadListener implements Animation.AnimationListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    AnimationEndReloadListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void onAnimationEnd(Animation a) {
        activity.focusManager.startThread();
    }
    
    public final void onAnimationRepeat(Animation a) {
    }
    
    public final void onAnimationStart(Animation a) {
    }
    
}
