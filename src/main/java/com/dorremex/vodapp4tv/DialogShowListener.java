/*
 * Show listener for the source dialog built by SourceSelectClickListener; onShow is empty, so
 * showing the dialog triggers nothing here.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class DialogShowListener
    implements android.content.DialogInterface.OnShowListener
{

    DialogShowListener(SourceSelectClickListener owner)
    {
        this.owner = owner;
    }

    public final void onShow(DialogInterface dialoginterface)
    {
    }

    final SourceSelectClickListener owner;
}
