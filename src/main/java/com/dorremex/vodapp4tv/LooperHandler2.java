package com.dorremex.vodapp4tv;

import android.os.Handler;
import android.os.Message;

/**
 * Handler running on the background looper thread.
 * It handles no messages.
 */
final class LooperHandler2 extends Handler {
    final MessageLooperThread thread;

    LooperHandler2(MessageLooperThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
