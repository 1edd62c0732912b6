/*
 * Runs on the loader's thread after the worker finishes. It dismisses any loading dialog and calls
 * onSuccess only when both a success callback and a worker are set, printing any exception from
 * the callback. message.obj holds the same map that Task.getResults returns.
 */
package com.dorremex.common.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 任务执行成功后执行操作的Handler。
 * 
 */
final class SuccessHandler extends Handler {

    final AsyncLoader owner;

    SuccessHandler(AsyncLoader loader) {
        owner = loader;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.progress != null)
            owner.progress.dismiss();

        final Object result = message.obj;

        if (owner.successCallback != null && owner.worker != null) {
            /* 异步的线程加载完成，返回主线程后执行的回调。 */
            try {
                if (owner.context instanceof Activity) {
                    Activity activity = (Activity) owner.context;
                }

                owner.successCallback.onSuccess();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.handleMessage(message);
        }
    }
}
