/*
 * Runs a message loop on its own thread and publishes a handler for it in the static
 * LiveMainActivity.mainHandler.
 */
package com.dorremex.vodapp4tv;

final class LooperThread extends Thread {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    LooperThread(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void run() {
        com.dorremex.common.Logger.logInfo("LiveMainActivity","Creating handler ...");
        android.os.Looper.prepare();
        // Created after Looper.prepare(), so the handler binds to this thread's looper rather than
        // the main one.
        com.dorremex.vodapp4tv.LiveMainActivity.mainHandler = new com.dorremex.vodapp4tv.LooperHandler(this);
        android.os.Looper.loop();
        // Reached only after the loop has been quit.
        com.dorremex.common.Logger.logInfo("LiveMainActivity","Looper thread ends");
    }
    
}
