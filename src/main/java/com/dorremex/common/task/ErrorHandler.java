/*
 * Runs on the loader's thread when the worker throws. It dismisses any loading dialog and, if an
 * error callback is set, calls onError, printing any exception the callback throws instead of
 * passing it on.
 */
package com.dorremex.common.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 任务执行失败后执行操作的Handler。
 * 
 */
final class ErrorHandler extends Handler {

    final AsyncLoader owner;

    ErrorHandler(AsyncLoader loader) {
        owner = loader;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.progress != null)
            owner.progress.dismiss();

        final Object error = message.obj;

        /* 定制的回调 */
        if (owner.errorCallback != null) {
            try {
                if (owner.context instanceof Activity) {
                    Activity activity = (Activity) owner.context;
                }

                owner.errorCallback.onError();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.handleMessage(message);
        }
    }
}
