/*
 * Handles the popup menu opened from SourceMenuClickListener, opening the decode-mode,
 * personalization or volume dialog for the three known item ids. It returns true for every item,
 * unknown ids included, so each click is reported as handled.
 */
package com.dorremex.vodapp4tv;

import android.view.MenuItem;

import com.dorremex.vodapp4tvlive.R;

final class MenuItemClickListener
    implements android.widget.PopupMenu.OnMenuItemClickListener
{

    MenuItemClickListener(SourceMenuClickListener owner)
    {
        this.owner = owner;
    }

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        case R.id.code_mode:
            owner.activity.showHardDecodeDialog();
            break;

        case R.id.personalization:
            owner.activity.showPersonalDialog();
            break;

        case R.id.audoVolume:
            owner.activity.showVolumeDialog();
            break;
        }
        return true;
    }

    final SourceMenuClickListener owner;
}
