package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

/**
 * OnShowListener for the source selection AlertDialog; does nothing.
 */
final class DialogShowListener2 implements DialogInterface.OnShowListener {
    final SourceSelectClickListener2 owner;

    DialogShowListener2(SourceSelectClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
