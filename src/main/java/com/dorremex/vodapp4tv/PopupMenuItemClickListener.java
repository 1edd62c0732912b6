package com.dorremex.vodapp4tv;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.dorremex.vodapp4tvlive.R;

/**
 * Listener attached to each item in the settings popup menu.
 * Dispatches code mode toggle, personalization, and auto-volume
 * actions to the parent activity's handler methods.
 */
final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuClickListener owner;

    PopupMenuItemClickListener(PopupMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.code_mode:
                owner.activity.showSoftDecodeDialog();
                break;
            case R.id.audoVolume:
                owner.activity.showVolumeDialog();
                break;
            case R.id.personalization:
                owner.activity.showPersonalDialog();
                break;
        }
        // Every click reports as handled, including unknown item IDs.
        return true;
    }
}
