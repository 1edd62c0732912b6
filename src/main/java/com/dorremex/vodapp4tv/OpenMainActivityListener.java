/*
 * On a dialog button press, starts LiveMainActivity and then finishes this activity, so Back from
 * the new screen does not return here. The application context serves only to name the target
 * class.
 */
package com.dorremex.vodapp4tv;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenMainActivityListener
    implements android.content.DialogInterface.OnClickListener
{

    OpenMainActivityListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), LiveMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    final LiveMainHWActivity activity;
}
