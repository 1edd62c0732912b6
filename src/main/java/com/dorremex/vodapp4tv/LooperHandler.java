/*
 * Handler created on LooperThread. Its handleMessage ignores every message, so sent messages have
 * no effect here.
 */
package com.dorremex.vodapp4tv;

final class LooperHandler extends android.os.Handler {

    final com.dorremex.vodapp4tv.LooperThread thread;
    
    LooperHandler(com.dorremex.vodapp4tv.LooperThread incoming) {
        this.thread=incoming;
    }

    public final void handleMessage(android.os.Message message) {
    }
    
}
