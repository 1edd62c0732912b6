/*
 * Retry button for the three-button error dialog. It clears the loading state, then has the
 * activity play the current channel again.
 */
package com.dorremex.vodapp4tv;

final class ErrorAltRetryListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerErrorListener parent;
    
    ErrorAltRetryListener(com.dorremex.vodapp4tv.PlayerErrorListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface diag, int which) {
        parent.activity.hideLoadingState();
        parent.activity.playCurrent();
    }
    
}
