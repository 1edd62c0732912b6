/*
 * OK button of the update prompt. It passes the StreamInfo captured when the prompt was built to
 * UpdateUtil.showUpdateDialog, which opens the progress dialog and starts the download.
 */
package com.dorremex.common;

import android.content.DialogInterface;

import com.dorremex.common.model.StreamInfo;

final class UpdateOkListener implements DialogInterface.OnClickListener {
    final UpdateHandler handler;
    final StreamInfo info;

    UpdateOkListener(final UpdateHandler handler, final StreamInfo info) {
        super();
        this.handler = handler;
        this.info = info;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {

        UpdateUtil.showUpdateDialog(info);

    }
}
