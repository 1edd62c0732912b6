/*
 * Opens a single-choice dialog of sources, with the entry matching the name now shown in
 * sourceView checked in advance. SourceChoiceListener handles the choice and DismissDialogListener
 * the cancel button, and both read this object's fields.
 */
package com.dorremex.vodapp4tv;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

final class SourceSelectClickListener
    implements android.view.View.OnClickListener
{

    SourceSelectClickListener(LiveMainHWActivity activity, String sources[], TextView sourceView, RelativeLayout layout, EditText editText)
    {
        this.activity = activity;
        this.sources = sources;
        this.sourceView = sourceView;
        this.layout = layout;
        this.editText = editText;
    }

    public final void onClick(View view)
    {
        int i = 0;
        // Linear search for the shown name: with sources {"A","B","C"} and "B" shown, i ends at 1;
        // no match falls back to 0.
        do
        {
            if(i >= sources.length)
            {
                i = 0;
                break;
            }
            if(sources[i].equals(sourceView.getText().toString()))
                break;
            i++;
        } while(true);
        // Items come from R.array.select_video_data while the checked index and
        // SourceChoiceListener use the sources array, so both must list the sources in the same
        // order.
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity.self)).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.select_video_data).setSingleChoiceItems(R.array.select_video_data, i, new SourceChoiceListener(this)).setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create();
        alertdialog.setOnShowListener(new DialogShowListener(this));
        alertdialog.show();
    }

    final LiveMainHWActivity activity;
    final RelativeLayout layout;
    final EditText editText;
    final String sources[];
    final TextView sourceView;
}
