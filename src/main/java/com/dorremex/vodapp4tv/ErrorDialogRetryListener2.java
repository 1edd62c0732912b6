/*
 * Retry button of the error dialog used when there are several sources; it calls hideLoading and
 * then replay on the activity.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class ErrorDialogRetryListener2 implements DialogInterface.OnClickListener {
    final ErrorListener owner;

    ErrorDialogRetryListener2(final ErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.hideLoading();
        owner.activity.replay();
    }
}
