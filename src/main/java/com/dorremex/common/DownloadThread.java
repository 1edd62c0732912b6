/*
 * Worker thread that downloads the update APK into the app's "update" directory as <id>.apk. It
 * stores true under its own thread id in downloadFlags before copying starts, so the cancel
 * handlers can stop the copy.
 */
package com.dorremex.common;

import android.content.Context;

import com.dorremex.common.model.StreamInfo;

import java.io.IOException;

final class DownloadThread extends Thread {
    final StreamInfo info;

    DownloadThread(final StreamInfo info) {
        super();
        this.info = info;
    }

    @Override
    public final void run() {
        try {
            String filePath = UpdateUtil.context.getDir("update", Context.MODE_WORLD_READABLE).getAbsolutePath() + "/" + info.getId() + ".apk";
            Logger.logDebug(UpdateUtil.TAG, "downloadAPK start");
            UpdateUtil.downloadFlags.put(getId(), true);
            UpdateUtil.downloadFile(info.getDescription(), filePath, getId());
        } catch (final IOException e) {
            // A download IOException is reported to ProgressHandler as code -1, which shows the
            // failure text.
            UpdateUtil.postProgress(-1, null);
        }
    }
}
