/*
 * Updates the download dialog from the codes sent by UpdateUtil.postProgress. Views are looked up
 * in UpdateUtil.dialogView, so showUpdateDialog must have set that field before the first message
 * arrives.
 */
package com.dorremex.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

import java.io.File;

final class ProgressHandler extends Handler {
    @Override
    public void handleMessage(final Message msg) {
        final ProgressBar pb = (ProgressBar) UpdateUtil.dialogView
                .findViewById(R.id.download_pb);
        final TextView content = (TextView) UpdateUtil.dialogView
                .findViewById(R.id.dialogcontent);
        if (Thread.currentThread().isInterrupted()) {
            super.handleMessage(msg);
            return;
        }

        switch (msg.what) {
            case 0:// 开始下载，随后同样显示当前进度
                // There is no break here, so the start message also runs case 1 and shows progress
                // 0 and 0%.
                pb.setMax(UpdateUtil.contentLength);
            case 1:// 下载进度更新
                final int progress = ((Integer) msg.obj);
                pb.setProgress(progress);

                // The long multiply keeps large byte counts from overflowing an int. Example:
                // 512000 of 1024000 bytes gives 50. contentLength is always above 0, because
                // downloadFile refuses a length of 0 or less.
                int percentage = (int) (progress * 100L / UpdateUtil.contentLength);
                content.setText("下载进度：" + percentage + "%");

                break;
            case 2:// 下载完成
                content.setText("更新下载完成");
                if (UpdateUtil.updateDialog != null) {
                    UpdateUtil.updateDialog.dismiss();
                }

                // Opens the saved APK, whose path comes from the code-2 message, with the
                // package-archive MIME type so the system installer can handle it.
                final Intent intent = new Intent(
                        "android.intent.action.VIEW");
                String apkPath = (String) msg.obj;
                intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                        "application/vnd.android.package-archive");
                UpdateUtil.context.startActivity(intent);
                break;
            case -1:// 下载失败
                content.setText("下载更新失败，请检查网络");
                break;
        }
        super.handleMessage(msg);

    }
}
