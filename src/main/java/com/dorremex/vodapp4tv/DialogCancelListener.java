package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

/**
 * Cancel button listener for the source selection AlertDialog.
 * Dismisses the dialog without changing any state.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
    final SourceSelectClickListener2 owner;

    DialogCancelListener(SourceSelectClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
