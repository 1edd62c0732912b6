package com.dorremex.vodapp4tv;

import android.os.Looper;

import com.dorremex.common.Logger;

/**
 * Background thread that initializes a Looper and creates the LooperHandler2 for
 * processing messages on a background thread rather than the main thread.
 */
final class MessageLooperThread extends Thread {
    final LiveMainHWActivity activity;

    MessageLooperThread(LiveMainHWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.logInfo("LiveMainHWActivity", "Creating handler ...");
        // prepare must come before the Handler is built, since a Handler binds to the calling
        // thread's Looper.
        Looper.prepare();
        LiveMainHWActivity.uiHandler = new LooperHandler2(this);
        // Blocks until the looper quits; the log line after it runs only then.
        Looper.loop();
        Logger.logInfo("LiveMainHWActivity", "Looper thread ends");
    }
}
