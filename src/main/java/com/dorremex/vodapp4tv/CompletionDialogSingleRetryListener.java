/*
 * Retry button of the completion dialog used when there is one source; it calls hideLoading and
 * then replay on the activity, the same as the several-source version.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class CompletionDialogSingleRetryListener implements DialogInterface.OnClickListener {
    final CompletionListener owner;

    CompletionDialogSingleRetryListener(final CompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.hideLoading();
        owner.activity.replay();
    }
}
