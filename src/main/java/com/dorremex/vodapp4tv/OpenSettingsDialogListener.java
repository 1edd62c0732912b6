/*
 * Dialog button that opens the system settings screen by starting an ACTION_SETTINGS intent from
 * the activity.
 */
package com.dorremex.vodapp4tv;

final class OpenSettingsDialogListener implements
        android.content.DialogInterface.OnClickListener {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    OpenSettingsDialogListener(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void onClick(android.content.DialogInterface dialog, int i) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_SETTINGS));
    }
    
}
