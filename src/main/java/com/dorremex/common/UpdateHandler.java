/*
 * Handler behind UpdateUtil.updateHandler that turns background check results into UI. Message 0
 * carries a StreamInfo and shows the update prompt, whose OK button starts the download; message 2
 * shows a network-problem toast; message 3 carries a SystemNotice and shows it in its own dialog;
 * message 5 carries toast text. Every dialog is built on UpdateUtil.context, so that context must
 * still be a live Activity when the message is handled.
 */
package com.dorremex.common;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.common.model.StreamInfo;
import com.dorremex.vodapp4tvlive.R;

final class UpdateHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                final StreamInfo stream = (StreamInfo) msg.obj;
                LayoutInflater factory = LayoutInflater.from(UpdateUtil.context);
                View textEntryView = factory.inflate(R.layout.updater_view, null);
                TextView updateContent = (TextView) textEntryView.findViewById(R.id.updatecontent);

                // Shows the name, url and cover url, which come from fields 3, 2 and 4 of the
                // server reply.
                updateContent.setText(stream.getName() + " " + stream.getUrl() + "\n"
                        + stream.getCoverUrl());
                // 添加消息提示
                LinearLayout systemadvice = (LinearLayout) textEntryView.findViewById(R.id.systemadvice);
                TextView systemadvicecontent = (TextView) textEntryView.findViewById(R.id.advicecontent);
                // The advice row is hidden when adviceText is null or empty. checkUpdate resets it
                // to empty on each call, and CheckUpdateTask fills it only from a non-blank
                // notice.
                systemadvice.setVisibility((UpdateUtil.adviceText == null || "".equals(UpdateUtil.adviceText)) ? View.GONE : View.VISIBLE);
                systemadvicecontent.setText(UpdateUtil.adviceText);


                try {
                    textEntryView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Both buttons also close the prompt. OK leads to showUpdateDialog with the same
                // StreamInfo.
                new AlertDialog.Builder(UpdateUtil.context)
                        .setIcon(R.drawable.tv_live_48)
                        .setTitle(R.string.updater_dialog_title).setView(textEntryView)
                        .setPositiveButton(R.string.updater_dialog_ok,
                                new UpdateOkListener(this, stream))
                        .setNegativeButton(R.string.updater_dialog_cancel,
                                new DecorCancelListener(this)).create().show();

                break;
            case 2:
                Toast.makeText(UpdateUtil.context,
                        UpdateUtil.context.getString(R.string.network_problem),
                        Toast.LENGTH_SHORT).show();
                break;

            case 3: // 系统公告

                final UpdateUtil.SystemNotice systemNotice = (UpdateUtil.SystemNotice) msg.obj;
                LayoutInflater noticeInflater = LayoutInflater.from(UpdateUtil.context);
                View noticeView = noticeInflater.inflate(R.layout.system_update_view, null);
                TextView updatecontent = (TextView) noticeView.findViewById(R.id.updatecontent);

                // The content and title come from the notice JSON fields "content" and "title".
                updatecontent.setText(systemNotice.getContent());

                try {
                    noticeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new AlertDialog.Builder(UpdateUtil.context)
                        .setIcon(R.drawable.tv_live_48)
                        .setTitle(systemNotice.getTitle().toString()).setView(noticeView)
                        .setPositiveButton(R.string.system_update_sure,
                                new SystemNoticeOkListener(this))
                        .create().show();
                break;
            case 5: // 显示当前版本为最新版本

                Toast.makeText(UpdateUtil.context, (String) msg.obj, Toast.LENGTH_LONG)
                        .show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
