package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

/**
 * Moves to another play source and replays the current channel, if there is one.
 */
final class ErrorDialogNextUrlListener implements DialogInterface.OnClickListener {
    final ErrorListener owner;

    ErrorDialogNextUrlListener(final ErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Switches the source before replaying, so startPlayback picks up the new index.
        owner.activity.switchPlayUrl(1);
        if (null != owner.activity.currentChannel) {
            owner.activity.startPlayback(owner.activity.currentChannel);
        }
    }
}
