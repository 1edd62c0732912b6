/*
 * Cancel button for the two-button completion dialog. Its empty handler leaves the dialog to close
 * through AlertDialog's default button handling.
 */
package com.dorremex.vodapp4tv;

final class CompletionDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerCompletionListener parent;
    
    CompletionDialogCancelListener(com.dorremex.vodapp4tv.PlayerCompletionListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface d, int which) {
    }
    
}
