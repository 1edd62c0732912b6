/*
 * Applies a choice from the source list. Index 0 hides the input layout and any other index shows
 * it. The source name view gets the chosen name, and the edit text gets the saved URL suffix (the
 * part before the first "&") or is cleared if no entry is saved; a saved "c&Two" fills in "c".
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.view.View;

final class SourceChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    SourceChoiceListener(SourceSelectClickListener owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
            owner.layout.setVisibility(View.GONE);
        else
            owner.layout.setVisibility(View.VISIBLE);
        owner.sourceView.setText(owner.sources[i]);
        String savedEntry = owner.activity.lookupPersonalName(owner.sources[i]);
        if(savedEntry != null)
            owner.editText.setText(savedEntry.split("&")[0]);
        else
            owner.editText.setText("");
        dialoginterface.dismiss();
    }

    final SourceSelectClickListener owner;
}
