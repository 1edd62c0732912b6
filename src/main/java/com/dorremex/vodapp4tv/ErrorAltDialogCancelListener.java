/*
 * Cancel button for the three-button error dialog. It does nothing, so the click only closes the
 * dialog under AlertDialog's default handling.
 */
package com.dorremex.vodapp4tv;

final class ErrorAltDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerErrorListener parent;
    
    ErrorAltDialogCancelListener(com.dorremex.vodapp4tv.PlayerErrorListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface d, int which) {
    }
    
}
