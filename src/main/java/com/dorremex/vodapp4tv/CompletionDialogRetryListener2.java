/*
 * Retry button of the completion dialog used when there are several sources; it calls hideLoading
 * and then replay on the activity.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class CompletionDialogRetryListener2 implements DialogInterface.OnClickListener {
    final CompletionListener owner;

    CompletionDialogRetryListener2(final CompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.hideLoading();
        owner.activity.replay();
    }
}
