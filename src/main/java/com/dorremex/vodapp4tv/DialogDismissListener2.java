/*
 * Dialog button handler whose click does nothing, so the button only closes the dialog it belongs
 * to.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final LiveMainHWActivity activity;

    DialogDismissListener2(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
