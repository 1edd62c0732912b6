/*
 * Retry button for the two-button completion dialog, shown when the channel has one play url or
 * none. It clears the loading state, then replays the current channel.
 */
package com.dorremex.vodapp4tv;

final class CompletionDialogRetryListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerCompletionListener parent;
    
    CompletionDialogRetryListener(com.dorremex.vodapp4tv.PlayerCompletionListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface diag, int which) {
        parent.activity.hideLoadingState();
        parent.activity.playCurrent();
    }
    
}
