/*
 * Cancel handler for the error dialog used when there is one source; the click does nothing, so
 * pressing it only closes the dialog.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class ErrorDialogSingleCancelListener implements DialogInterface.OnClickListener {
    final ErrorListener owner;

    ErrorDialogSingleCancelListener(final ErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
