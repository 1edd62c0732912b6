package com.dorremex.vodapp4tv;

import android.content.DialogInterface;

final class SourceChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    SourceChoiceListener(SourceSelectClickListener sourceselectclicklistener)
    {
        owner = sourceselectclicklistener;
    }

    /**
     * Index 0 hides the custom-input layout (8 = GONE); any other choice shows it.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
            owner.layout.setVisibility(8);
        else
            owner.layout.setVisibility(0);
        owner.sourceView.setText(owner.sources[i]);
        // A stored entry has the form "urlSuffix&channelName", so its part before "&" refills the
        // input field.
        String s = owner.activity.lookupPersonalName(owner.sources[i]);
        if(s != null)
            owner.editText.setText(s.split("&")[0]);
        else
            owner.editText.setText("");
        dialoginterface.dismiss();
    }

    final SourceSelectClickListener owner;
}
