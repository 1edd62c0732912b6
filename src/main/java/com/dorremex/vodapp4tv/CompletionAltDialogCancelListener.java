/*
 * Cancel button for the three-button completion dialog. It does nothing itself, so pressing it
 * only closes the dialog through AlertDialog's default button handling.
 */
package com.dorremex.vodapp4tv;

final class CompletionAltDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerCompletionListener parent;
    
    CompletionAltDialogCancelListener(com.dorremex.vodapp4tv.PlayerCompletionListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface d, int which) {
    }
    
}
