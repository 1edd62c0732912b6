/*
 * Wraps an indeterminate, cancelable ProgressDialog with a fixed message for one activity. show
 * builds a new dialog on every call and does nothing when the activity is null. dismiss closes
 * only the most recently shown dialog and does nothing before the first show. Exceptions from
 * either method are printed, not thrown.
 */
package com.dorremex.common;

import android.app.Activity;
import android.app.ProgressDialog;

public final class LoadingDialog {

    private ProgressDialog progressDialog;
    private String message;
    private Activity activity;

    public LoadingDialog(String message, Activity activity) {
        super();
        this.message = message;
        this.activity = activity;
    }

    public final void show() {
        try {
            if (activity == null) {
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismiss() {
        try {
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
