/*
 * Button of the system-notice dialog. It only hides the navigation bar again on the Activity
 * stored in UpdateUtil.context; the dialog closes itself when the button is pressed.
 */
package com.dorremex.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

final class SystemNoticeOkListener implements DialogInterface.OnClickListener {
    final UpdateHandler handler;

    SystemNoticeOkListener(final UpdateHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        try {
            Activity activity = (Activity) UpdateUtil.context;
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
        }
    }
}
