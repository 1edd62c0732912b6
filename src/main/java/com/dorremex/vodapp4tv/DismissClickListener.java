/*
 * Click listener that closes the activity's personalDialog; the clicked view is ignored, so any
 * view it is attached to acts as a close button.
 */
package com.dorremex.vodapp4tv;

import android.view.View;

final class DismissClickListener
    implements android.view.View.OnClickListener
{

    DismissClickListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.personalDialog.dismiss();
    }

    final LiveMainHWActivity activity;
}
