/*
 * Cancel handler for the completion dialog used when there is one source; the click does nothing,
 * so the button only closes the dialog.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class CompletionDialogSingleCancelListener implements DialogInterface.OnClickListener {
    final CompletionListener owner;

    CompletionDialogSingleCancelListener(final CompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
