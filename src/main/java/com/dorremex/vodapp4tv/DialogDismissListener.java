/*
 * Dialog button handler with an empty body. Clicking it only closes the dialog under AlertDialog's
 * default button handling.
 */
package com.dorremex.vodapp4tv;

final class DialogDismissListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    DialogDismissListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final void onClick(android.content.DialogInterface arg0, int arg1) {
    }
    
}
