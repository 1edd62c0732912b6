/*
 * Opens the source picker of the personal media dialog and passes its own fields to the listeners
 * it creates: SourceChoiceListener2 reads sources, sourceLabel, layout and urlInput to update the
 * dialog, while DialogCancelListener only closes it. The preselected row is found by matching the
 * label text against sources.
 */
package com.dorremex.vodapp4tv;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

/**
 * Listener for the source selection button in the personal media dialog.
 * Opens an AlertDialog with a single-choice source list, preselecting the
 * source currently shown in the label.
 */
final class SourceSelectClickListener2 implements View.OnClickListener {
    final LiveMainActivity activity;
    final String[] sources;
    final TextView sourceLabel;
    final RelativeLayout layout;
    final EditText urlInput;

    SourceSelectClickListener2(LiveMainActivity activity, String[] sources,
                               TextView sourceLabel, RelativeLayout layout,
                               EditText urlInput) {
        this.activity = activity;
        this.sources = sources;
        this.sourceLabel = sourceLabel;
        this.layout = layout;
        this.urlInput = urlInput;
    }

    @Override
    public void onClick(View v) {
        // Defaults to 0, so a label that matches no entry preselects the first source; if entries
        // repeat, the first match wins.
        int currentIndex = 0;
        int i = 0;
        while (true) {
            if (i >= sources.length) break;
            if (sources[i].equals(sourceLabel.getText().toString())) {
                currentIndex = i;
                break;
            }
            i++;
        }
        // currentIndex is an index into sources but selects a row of R.array.select_video_data, so
        // both must list the same entries in the same order.
        AlertDialog sourceDialog = new AlertDialog.Builder(activity.thisActivity)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.select_video_data)
                .setSingleChoiceItems(R.array.select_video_data, currentIndex,
                        new SourceChoiceListener2(this))
                .setNegativeButton(R.string.cancel, new DialogCancelListener(this))
                .create();
        sourceDialog.setOnShowListener(new DialogShowListener2(this));
        sourceDialog.show();
    }
}
