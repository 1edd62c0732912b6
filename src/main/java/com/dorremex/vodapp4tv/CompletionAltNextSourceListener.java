/*
 * Button handler for the completion dialog. It moves the current channel to the next play source
 * with stepSource(1), then plays it. With no current channel, only the step is made.
 */
package com.dorremex.vodapp4tv;

final class CompletionAltNextSourceListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerCompletionListener parent;
    
    CompletionAltNextSourceListener(com.dorremex.vodapp4tv.PlayerCompletionListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface dialog, int arg1) {
        parent.activity.stepSource(1);
        if (parent.activity.currentChannel != null) {
            parent.activity.playChannel(parent.activity.currentChannel);
        }
    }
    
}
