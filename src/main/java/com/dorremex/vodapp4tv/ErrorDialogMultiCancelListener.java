/*
 * Cancel handler for the error dialog used when there are several sources; the click does nothing,
 * so the button only closes the dialog.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class ErrorDialogMultiCancelListener implements DialogInterface.OnClickListener {
    final ErrorListener owner;

    ErrorDialogMultiCancelListener(final ErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
