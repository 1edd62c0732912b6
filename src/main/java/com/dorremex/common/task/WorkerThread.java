/*
 * Background thread started by AsyncLoader.start. It runs the owner's Task and posts the outcome
 * to the owner's success or error handler, whose callbacks then run on the loader's thread.
 */
package com.dorremex.common.task;

import android.app.Activity;
import android.os.Message;

import java.util.Map;

final class WorkerThread extends Thread {

    final AsyncLoader owner;

    WorkerThread(AsyncLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void run() {
        // Only the thread whose id was last stored in the owner does any work; others exit
        // silently, so no callback fires for them.
        if (owner.threadId == this.getId()) {
            Map<String, Object> results;
            try {
                if (owner.context instanceof Activity) {
                    Activity activity = (Activity) owner.context;
                }

                final Task worker = owner.worker;
                final Map<String, Object> params = owner.params;
                worker.execute();
                results = owner.worker.getResults();

            } catch (Exception ex) {
                ex.printStackTrace();

                // The exception travels in msg.obj to the error handler, which runs on the
                // loader's thread.
                final Message msg = Message.obtain(owner.errorHandler);
                msg.obj = ex;
                msg.what = 0;
                msg.sendToTarget();
                // Returning here keeps a failed run from also posting a success message.
                return;
            }

            final Message msg = Message.obtain(owner.successHandler);
            msg.obj = results;
            msg.what = 0;
            msg.sendToTarget();
        }
    }
}
