/*
 * Dialog button handler that starts the system settings screen through Settings.ACTION_SETTINGS;
 * the dialog is left to close on its own.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsDialogListener implements DialogInterface.OnClickListener {
	final LiveMainHWActivity activity;

	SettingsDialogListener(final LiveMainHWActivity owner) {
		activity = owner;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }
}
