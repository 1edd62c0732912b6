/*
 * Dialog button listener whose onClick is empty, so a button given it has no effect beyond what
 * the dialog itself does when that button is pressed.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class EmptyDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    EmptyDialogClickListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final LiveMainHWActivity activity;
}
