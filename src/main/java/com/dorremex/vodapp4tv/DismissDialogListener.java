/*
 * Dialog button listener that dismisses the dialog delivering the click; SourceSelectClickListener
 * uses it for the cancel button of its source dialog, and the button index is ignored.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissDialogListener(SourceSelectClickListener owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final SourceSelectClickListener owner;
}
