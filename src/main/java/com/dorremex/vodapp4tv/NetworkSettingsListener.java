/*
 * Dialog button handler that starts the device's main system settings screen through
 * Settings.ACTION_SETTINGS, not a network-specific page, as a new activity above this one.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class NetworkSettingsListener implements DialogInterface.OnClickListener {
    final LiveMainHWActivity activity;

    NetworkSettingsListener(final LiveMainHWActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }
}
