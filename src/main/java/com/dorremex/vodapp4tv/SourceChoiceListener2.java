package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.view.View;

/**
 * Single-choice item listener for the source selection AlertDialog.
 * Hides the URL input row for the first entry and shows it otherwise,
 * updates the source label, and pre-fills the URL if saved personal data exists.
 */
final class SourceChoiceListener2 implements DialogInterface.OnClickListener {
    final SourceSelectClickListener2 owner;

    SourceChoiceListener2(SourceSelectClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Entry 0 needs no URL, so its input row is hidden.
        if (which == 0) {
            owner.layout.setVisibility(View.GONE);
        } else {
            owner.layout.setVisibility(View.VISIBLE);
        }
        owner.sourceLabel.setText(owner.sources[which]);
        String savedData = owner.activity.findPersonalSource(owner.sources[which]);
        if (savedData != null) {
            // Saved data is "url&name"; the part before the first "&" fills the input.
            String[] parts = savedData.split("&");
            owner.urlInput.setText(parts[0]);
        } else {
            owner.urlInput.setText("");
        }
        dialog.dismiss();
    }
}
