package com.dorremex.vodapp4tv;

import com.dorremex.common.task.SuccessCallback;

/**
 * Success callback of the welcome screen task.
 * Delegates to {@link WelcomeActivity#slideInWelcomeImage()}.
 */
final class WelcomeTaskCallback extends SuccessCallback {
    final WelcomeActivity activity;

    WelcomeTaskCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Runs the splash image animation after the delay.
        activity.slideInWelcomeImage();
    }
}
