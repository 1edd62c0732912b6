/*
 * Cancel button for the two-button error dialog. Its empty body leaves closing the dialog to
 * AlertDialog's default button handling.
 */
package com.dorremex.vodapp4tv;

final class ErrorDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerErrorListener parent;
    
    ErrorDialogCancelListener(com.dorremex.vodapp4tv.PlayerErrorListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface d, int which) {
    }
    
}
