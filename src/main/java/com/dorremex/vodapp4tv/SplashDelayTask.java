package com.dorremex.vodapp4tv;

import com.dorremex.common.task.Task;

/**
 * Background Task that sleeps for 3000ms and then completes.
 */
final class SplashDelayTask extends Task {
    final WelcomeActivity activity;

    SplashDelayTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int execute() throws Exception {
        // Fixed 3-second splash delay; an interrupt ends it early as an exception.
        Thread.sleep(3000L);
        return 0;
    }
}
