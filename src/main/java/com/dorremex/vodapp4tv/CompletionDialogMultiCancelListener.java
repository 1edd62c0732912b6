/*
 * Cancel handler for the completion dialog used when there are several sources; the click does
 * nothing, so the button only closes the dialog.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class CompletionDialogMultiCancelListener implements DialogInterface.OnClickListener {
    final CompletionListener owner;

    CompletionDialogMultiCancelListener(final CompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
