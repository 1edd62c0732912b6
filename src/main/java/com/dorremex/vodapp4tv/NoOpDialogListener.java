/*
 * Dialog button listener that ignores the click, leaving the dialog's own handling of the button
 * as the only effect.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class NoOpDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    NoOpDialogListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final LiveMainHWActivity activity;
}
