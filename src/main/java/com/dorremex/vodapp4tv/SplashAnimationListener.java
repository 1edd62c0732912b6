package com.dorremex.vodapp4tv;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Animation end listener used after the welcome splash image animates.
 *
 * <p>Hides the image, starts either {@link LiveMainHWActivity} (hardware decode)
 * or {@link LiveMainActivity} (software decode), and finishes the welcome activity.</p>
 */
final class SplashAnimationListener implements Animation.AnimationListener {
    final WelcomeActivity activity;
    final ImageView imageView;

    SplashAnimationListener(WelcomeActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.GONE);
        Intent intent = new Intent();
        // The hardwareDecode flag picks which main activity opens.
        if (activity.hardwareDecode) {
            intent.setClass(activity.getApplicationContext(), LiveMainHWActivity.class);
        } else {
            intent.setClass(activity.getApplicationContext(), LiveMainActivity.class);
        }
        activity.startActivity(intent);
        // Finishing keeps the welcome screen off the back stack.
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
