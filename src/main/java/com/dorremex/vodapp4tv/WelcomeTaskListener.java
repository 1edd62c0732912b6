package com.dorremex.vodapp4tv;

import com.dorremex.common.task.ErrorCallback;

/**
 * Error callback of the welcome screen task.
 * Still delegates to {@link WelcomeActivity#slideInWelcomeImage()} so the
 * app launches anyway.
 */
final class WelcomeTaskListener extends ErrorCallback {
    final WelcomeActivity activity;

    WelcomeTaskListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // Failure takes the same path as success, so startup never stalls on the welcome screen.
        activity.slideInWelcomeImage();
    }
}
