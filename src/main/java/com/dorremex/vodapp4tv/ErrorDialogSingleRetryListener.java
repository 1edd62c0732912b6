/*
 * Retry button of the error dialog used when there is one source; it calls hideLoading and then
 * replay on the activity.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class ErrorDialogSingleRetryListener implements DialogInterface.OnClickListener {
    final ErrorListener owner;

    ErrorDialogSingleRetryListener(final ErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.hideLoading();
        owner.activity.replay();
    }
}
