/*
 * Button handler for the error dialog. It advances the current channel to its next play source
 * with stepSource(1) and plays it. It only steps when there is no current channel.
 */
package com.dorremex.vodapp4tv;

final class ErrorAltNextSourceListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.PlayerErrorListener parent;
    
    ErrorAltNextSourceListener(com.dorremex.vodapp4tv.PlayerErrorListener incoming) {
        this.parent=incoming;
    }

    public final void onClick(android.content.DialogInterface dialog, int arg1) {
        parent.activity.stepSource(1);
        if (parent.activity.currentChannel != null) {
            parent.activity.playChannel(parent.activity.currentChannel);
        }
    }
    
}
