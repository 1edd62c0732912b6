/*
 * Runs one Task on a new background thread and reports the outcome through two Handlers, which
 * call the success or error callback on the thread that built the loader. Callers set a worker and
 * a success callback, optionally an error callback, and then call start. WorkerThread and the
 * handlers read these package fields directly.
 */
package com.dorremex.common.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.dorremex.common.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public final class AsyncLoader {

    SuccessCallback successCallback;
    ErrorCallback errorCallback;
    Task worker;
    Map<String, Object> params;
    String hint;
    long threadId = -1;
    LoadingDialog progress;
    Handler errorHandler, successHandler;
    Context context;

    /**
     * 构造器
     * 
     * @param context
     */
    public AsyncLoader(Context context) {
        this.context = context;
        this.params = new HashMap<String, Object>();
        // Handler binds to the constructing thread's Looper, so the loader must be built on a
        // thread that has one.
        this.errorHandler = new ErrorHandler(this);
        this.successHandler = new SuccessHandler(this);
    }

    /**
     * 开始后台线程。
     */
    public final void start() {
        if (successCallback != null && worker != null) {
            if (hint != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                progress = new LoadingDialog(hint, activity);
                progress.show();
            }

            /* 执行异步工作线程 */
            final Thread thread = new WorkerThread(this);
            // Storing threadId before start lets run find a match. A thread from an earlier start
            // whose run begins later sees another id and does nothing.
            threadId = thread.getId();
            thread.start();
        }
    }

    /**
     * 设置执行操作成功时的回调，可空。
     * 
     * @param successCallback
     */
    public final void setSuccessCallback(SuccessCallback successCallback) {
        // Null is ignored, so a callback once set cannot be cleared.
        if (successCallback != null)
            this.successCallback = successCallback;
    }

    /**
     * 设置执行操作失败时的回调，可空。
     * 
     * @param errorCallback
     */
    public final void setErrorCallback(ErrorCallback errorCallback) {
        if (errorCallback != null)
            this.errorCallback = errorCallback;
    }

    /**
     * 设置加载对象。
     * 
     * @param worker
     */
    public final void setWorker(Task worker) {
        if (worker != null)
            this.worker = worker;
    }
}
