/*
 * Opens a new popup menu anchored to the activity's start layout on each click. Before showing it,
 * the listener sets the titles of the first two items and routes item clicks to
 * MenuItemClickListener.
 */
package com.dorremex.vodapp4tv;

import com.dorremex.vodapp4tvlive.R;

final class SourceMenuClickListener implements
        android.view.View.OnClickListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    SourceMenuClickListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final void onClick(android.view.View view) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(activity.thisActivity, activity.liveStartLayout);
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        // The inflated menu must have at least two items, because getItem throws for an index that
        // does not exist.
        android.view.MenuItem hardwareModeItem = popup.getMenu().getItem(0);

        android.view.MenuItem selectedSourceItem = popup.getMenu().getItem(1);

        // This title always gets the same fixed suffix and does not read any stored decode
        // setting.
        hardwareModeItem.setTitle(activity.getResources().getString(R.string.code_mode) + "软解");

        String personalCurrentSource = com.dorremex.common.PrefsCache.getString(activity.getApplication(), activity.getString(R.string.personalCurrentSource), null);
        // With no stored source name, item 1 gets the default label. Otherwise it shows the
        // personalization prefix followed by the stored name.
        if (personalCurrentSource == null) {
            selectedSourceItem.setTitle(activity.getResources().getString(R.string.personalization_default));
        } else {
            selectedSourceItem.setTitle(activity.getResources().getString(R.string.personalization) + personalCurrentSource);
        }

        popup.setOnMenuItemClickListener(new MenuItemClickListener(this));

        popup.show();

    }
    
}
