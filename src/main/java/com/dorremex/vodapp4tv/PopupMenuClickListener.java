package com.dorremex.vodapp4tv;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.dorremex.common.PrefsCache;
import com.dorremex.vodapp4tvlive.R;

/**
 * Listener attached to the settings button that shows a PopupMenu.
 * Sets the titles of the code mode and personalization items from the current
 * state, then shows the popup and delegates item clicks to
 * PopupMenuItemClickListener.
 */
final class PopupMenuClickListener implements View.OnClickListener {
    final LiveMainHWActivity activity;

    PopupMenuClickListener(LiveMainHWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(activity.self, activity.startLayout);
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        // Relies on the popup menu defining code mode at index 0 and personalization at index 1.
        MenuItem codeModeItem = popup.getMenu().getItem(0);
        MenuItem personalItem = popup.getMenu().getItem(1);
        // The decode mode title always reads hardware decoding here.
        codeModeItem.setTitle(activity.getResources().getString(R.string.code_mode) + "硬解");
        String currentSource = PrefsCache.getString(activity.getApplication(),
                activity.getString(R.string.personalCurrentSource), null);
        // No saved source shows the default personalization title; otherwise the source name is
        // appended.
        if (currentSource == null) {
            personalItem.setTitle(activity.getResources().getString(R.string.personalization_default));
        } else {
            personalItem.setTitle(activity.getResources().getString(R.string.personalization) + currentSource);
        }
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
        popup.show();
    }
}
