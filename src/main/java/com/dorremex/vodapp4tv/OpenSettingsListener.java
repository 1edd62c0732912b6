/*
 * Dialog button handler that starts the system settings screen through an ACTION_SETTINGS intent
 * launched from the activity.
 */
package com.dorremex.vodapp4tv;

final class OpenSettingsListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    OpenSettingsListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_SETTINGS));
    }
    
}
