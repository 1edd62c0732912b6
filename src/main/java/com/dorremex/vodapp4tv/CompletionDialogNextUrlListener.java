/*
 * Next-source button of the completion dialog. It calls switchPlayUrl(1) on the activity, then
 * starts playback of the current channel if there is one.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class CompletionDialogNextUrlListener implements DialogInterface.OnClickListener {
    final CompletionListener owner;

    CompletionDialogNextUrlListener(final CompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs before startPlayback so that playback picks up the switched source index.
        owner.activity.switchPlayUrl(1);
        if (null != owner.activity.currentChannel) {
            owner.activity.startPlayback(owner.activity.currentChannel);
        }
    }
}
