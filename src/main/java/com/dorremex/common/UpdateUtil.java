/*
 * Holds the shared static state and entry points of the self-update flow. checkUpdate stores the
 * context and starts CheckUpdateTask at most once per 24 clock hours. Its results reach
 * UpdateHandler, whose OK button leads to showUpdateDialog, which builds the progress dialog and
 * starts a DownloadThread. downloadFile streams the APK to disk, reports through postProgress to
 * ProgressHandler, and stops when a cancel listener clears its downloadFlags entry. These steps
 * all share the static context, dialogView and contentLength, so a second flow would overwrite the
 * first one's values.
 */
package com.dorremex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorremex.common.model.StreamInfo;
import com.dorremex.vodapp4tvlive.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateUtil {

    public static String TAG = "UpdateUtil";
    private static String activeInfoKey = "ACTIVEINFO";
    /**
     * Set by each checkUpdate call, and cast to Activity by the dialog listeners.
     */
    static Context context = null;
    /**
     * Written by downloadFile before any progress code is sent; ProgressHandler uses it as the bar
     * maximum and as the divisor for the percentage.
     */
    static int contentLength;
    static String adviceText = "";
    /**
     * 上次检测更新时间
     */
    private static long lastCheckTime = 0;
    /**
     * Built with the no-argument Handler constructor during class initialization, so it binds to
     * the Looper of the thread that first uses UpdateUtil; that thread needs a Looper.
     */
    static final Handler updateHandler = new UpdateHandler();
    static Dialog updateDialog;
    /**
     * Set by showUpdateDialog; ProgressHandler finds the progress bar and text views inside it.
     */
    static View dialogView;
    /**
     * 控制下载线程停止
     */
    static Map<Long, Boolean> downloadFlags = new HashMap<Long, Boolean>();
    /**
     * 下载线程id
     */
    static long downloadThreadId = 0L;
    /**
     * 下载进度消息处理
     */
    private static Handler progressHandler = new ProgressHandler();

    /**
     * The what codes 0, 1, 2 and -1 match the cases in ProgressHandler.
     */
    static void postProgress(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        progressHandler.sendMessage(msg);
    }

    /**
     * 下载文件，并通过进度消息通知界面；下载被取消时直接返回
     */
    @SuppressWarnings("unchecked")
    public static void downloadFile(String url, String filePath, final long threadId)
            throws IOException {
        URL downloadUrl = new URL(url);
        URLConnection con = downloadUrl.openConnection();
        con.connect();
        InputStream is = con.getInputStream();
        // If the length is unknown (-1) or 0, the download stops before any file is created,
        // because the percentage calculation divides by this value.
        contentLength = con.getContentLength();
        if (contentLength <= 0) {
            throw new RuntimeException("无法获知文件大小 ");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            byte[] buf = new byte[1024];
            // 已下载文件长度
            int byteSum = 0;
            int byteRead = 0;
            postProgress(0, 0);
            while ((byteRead = is.read(buf)) != -1) {
                // Checked after every read. DownloadThread stores true under this id before
                // calling, so the lookup is not null. A false flag returns early with no
                // completion message and leaves a partial file.
                if (!downloadFlags.get(threadId)) {
                    return;
                }
                fos.write(buf, 0, byteRead);
                byteSum += byteRead;
                // byteSum counts only bytes actually read; for example, three full reads of 1024
                // bytes send 3072.
                postProgress(1, byteSum);
            }
        } finally {
            // Runs on a cancel return too, so both streams are closed in every case that reaches
            // the try.
            fos.close();
            try {
                is.close();
            } catch (final Exception e) {
                Logger.logErrorWithThrowable("tag", "error: " + e.getMessage(), e);
            }
        }
        // Calls the hidden platform method through reflection with the path, 0766 and two -1
        // values. If it fails, the error is printed and completion is still reported.
        try { // 通过反射设置下载文件的权限
            Class fileUtilsClass = Class.forName("android.os.FileUtils");
            java.lang.reflect.Method method = fileUtilsClass.getMethod("setPermissions", new Class[]{String.class, int.class, int.class, int.class});
            method.invoke(null, new Object[]{filePath, 0766, -1, -1});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent only after a full copy, which tells ProgressHandler to start the installer.
        postProgress(2, filePath);
    }

    /**
     * 检测更新
     */
    public static boolean checkUpdate(Context context) {
        UpdateUtil.context = context;
        boolean needUpdate = false;
        adviceText = "";
        if (context instanceof Activity) {
            // Compares whole-hour buckets. The first call has lastCheckTime 0, so it always runs.
            // Example: last check in hour 480000 means hour 480023 is skipped and hour 480024
            // runs. The time is kept only in memory, so a new process checks again.
            Long lastHour = lastCheckTime / 3600000L;
            Long nowHour = System.currentTimeMillis() / 3600000L;
            if ((nowHour - lastHour) >= 24) {
                lastCheckTime = System.currentTimeMillis();
                new Thread(new CheckUpdateTask(context)).start();
            }
        } else {
            Logger.logVerbose(TAG, "context is not available");
        }
        // Always false here; the real result arrives later as handler messages.
        return needUpdate;
    }

    /**
     * 获取用户激活状态信息
     */
    public static JSONObject getActiveInfo(Context context) {
        try {
            // Reads the preferences file <package>.activeinfo under key ACTIVEINFO. Returns null
            // when the entry is missing or blank, is not valid JSON, or the package lookup fails.
            String fileName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName
                    + ".activeinfo";
            SharedPreferences info = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            String acti = info.getString(activeInfoKey, "");
            if (acti != null && acti.trim().length() > 0) {
                return new JSONObject(acti);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Runs from the prompt's OK button. It publishes the dialog and its view into the static
     * fields before the thread starts, so ProgressHandler can find them when the first message
     * arrives.
     */
    static synchronized void showUpdateDialog(StreamInfo streamInfo) {
        LayoutInflater factory = LayoutInflater.from(context);
        View textEntryView = factory.inflate(R.layout.dialog_view, null);
        TextView content = (TextView) textEntryView.findViewById(R.id.dialogcontent);

        try {
            textEntryView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String message = "准备下载更新...";
        content.setText(message);
        // The cancel button and the back-key listener both clear the flag stored under
        // downloadThreadId.
        final AlertDialog updateDialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.tv_live_48)
                .setTitle(streamInfo.getName())
                .setView(textEntryView)
                .setNegativeButton("取消", new CancelClickListener())
                .setOnKeyListener(new KeyCancelListener()).create();
        updateDialog.show();
        UpdateUtil.updateDialog = updateDialog;
        dialogView = textEntryView;

        ProgressBar pd = (ProgressBar) textEntryView
                .findViewById(R.id.download_pb);
        pd.setVisibility(View.VISIBLE);

        Thread downloadThread = new DownloadThread(streamInfo);
        downloadThread.start();
        // Cancel listeners read this id to clear the matching downloadFlags entry.
        UpdateUtil.downloadThreadId = downloadThread.getId();
    }

    /**
     * 系统公告信息
     */
    final static class SystemNotice {

        /**
         * Filled from the notice JSON fields id, title, content and createtime; only title and
         * content have getters.
         */
        private int id;
        private String title;
        private String content;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public void setId(int id) {
            this.id = id;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

}
