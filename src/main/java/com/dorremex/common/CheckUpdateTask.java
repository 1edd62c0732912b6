/*
 * Checks in the background whether a newer build of the app exists. It collects device details and
 * the stored activation status, puts them into a query URL, and parses the pipe-separated reply
 * into a StreamInfo; it then fetches a JSON system notice. Results reach the UI only as Messages
 * sent to UpdateUtil.updateHandler. When the installed version code is at least the server's, it
 * may send a notice (what 3) or a toast (what 5); otherwise it sends the StreamInfo with what 0.
 * Any failure before the reply is parsed ends the task without sending a message.
 */
package com.dorremex.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.dorremex.common.util.StringUtils2;
import com.dorremex.common.model.StreamInfo;
import com.dorremex.vodapp4tvlive.R;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckUpdateTask implements Runnable {
    /**
     * Used for the Wi-Fi and telephony services, while the package lookups go through
     * UpdateUtil.context.
     */
    final Context context;
    /**
     * When true, an up-to-date result also sends a what-5 toast; the only constructor sets it to
     * false.
     */
    final boolean showLatestToast;

    CheckUpdateTask(final Context context) {
        super();
        this.context = context;
        this.showLatestToast = false;
    }

    @Override
    public final void run() {
        StreamInfo streamInfo;
        String fetchInfo;
        String packageName;
        int versionCode;
        try {
            streamInfo = new StreamInfo();
            try {

                // 获取手机基本信息并拼装为请求参数
                final String model = Build.MODEL; // 型号
                final String manufacturer = Build.MANUFACTURER;// 品牌
                final String version = Build.VERSION.RELEASE;// 系统版本

                // Starts empty so the mac placeholder still gets a value when the Wi-Fi lookup
                // throws.
                String mac = "";

                // Kept in its own try so that a Wi-Fi failure does not stop the whole check.
                try {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    Logger.logVerbose(UpdateUtil.TAG, "MacAddress = " + wifiInfo.getMacAddress());
                    mac = wifiInfo.getMacAddress();
                } catch (Exception ex) {
                }

                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // If this throws, for example a SecurityException without the phone-state
                // permission, the outer catch ends the task.
                final String deviceId = tm.getDeviceId();
                // This installed version code is compared later with the server's number in field
                // 1 of the reply.
                versionCode = UpdateUtil.context.getPackageManager().getPackageInfo(
                        UpdateUtil.context.getPackageName(), 0).versionCode;
                Logger.logVerbose(UpdateUtil.TAG, "versionCode = " + versionCode);
                packageName = UpdateUtil.context.getPackageManager().getPackageInfo(
                        UpdateUtil.context.getPackageName(), 0).packageName;
                Logger.logVerbose(UpdateUtil.TAG, "packageName = " + packageName);
                // Each placeholder is replaced below. partner, deviceId, model and manufacturer
                // are URL-encoded as GBK; packageName, version, mac and status go in as they are.
                fetchInfo = "http://update.example/live/i.jsp?action=update&packageName={packageName}&partner={partner}&status={status}&deviceId={deviceId}&model={model}&manufacturer={manufacturer}&version={version}&mac={mac}";
                fetchInfo = StringUtils2
                        .replaceAllOccurrences(fetchInfo, "{packageName}", packageName);
                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{partner}", StringUtils2.urlEncode(UpdateUtil.context
                                .getString(R.string.partner), "GBK"));
                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{deviceId}", StringUtils2.urlEncode(deviceId, "GBK"));
                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{model}", StringUtils2.urlEncode(model, "GBK"));
                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{manufacturer}", StringUtils2.urlEncode(manufacturer,
                                "GBK"));
                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{version}", version);
                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{mac}", mac);

                // Activation status taken from the stored JSON, or 0 when nothing is stored or it
                // cannot be read.
                int status;
                try {
                    JSONObject activeInfo = UpdateUtil.getActiveInfo(UpdateUtil.context);
                    if (activeInfo != null) {
                        status = activeInfo.getInt("status");
                    } else {
                        status = 0;
                    }
                } catch (Exception e) {
                    status = 0;
                }

                fetchInfo = StringUtils2.replaceAllOccurrences(fetchInfo,
                        "{status}", String.valueOf(status));

            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup of the app's own package info fails, the check ends without
                // sending anything.
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            String result;
            try {
                Logger.logVerbose(UpdateUtil.TAG, "getStringFromURL " + fetchInfo);
                result = HttpUtil.fetchText(fetchInfo);
                Logger.logVerbose(UpdateUtil.TAG, "result = " + result);
                // fetchText returns null on any network failure, so a failure and a blank reply
                // are handled the same way.
                if (result == null || result.trim().length() == 0) {
                    return;
                }
                // Index 0 of the split reply is ignored. Fields 1 to 5 give the version number,
                // url, name, cover url and description. A reply with fewer than six fields throws
                // here, and the catch below ends the task.
                String[] resultArray = result.split("\\|");
                try {
                    streamInfo.setType(Integer.valueOf(resultArray[1]));
                } catch (Exception ex) {
                    // A non-numeric version field becomes 0, so any installed version code of 0 or
                    // more counts as up to date.
                    streamInfo.setType(0);
                }
                streamInfo.setUrl(resultArray[2]);
                streamInfo.setName(resultArray[3]);
                streamInfo.setCoverUrl(resultArray[4]);
                // DownloadThread uses this description field as the download URL of the APK.
                streamInfo.setDescription(resultArray[5]);
            } catch (Exception ex) {
                return;
            }
            // DownloadThread names the downloaded APK file after this id.
            streamInfo.setId(packageName);
            // Stays null if the notice fetch or its JSON parse fails; the update decision goes
            // ahead without it.
            UpdateUtil.SystemNotice systemNotice = null;
            try {
                String systemNotifyInfo = HttpUtil
                        .fetchText("http://update.example/live/i.jsp?action=systemNotifyInfo");
                try {
                    JSONObject subObject = new JSONObject(systemNotifyInfo);
                    systemNotice = new UpdateUtil.SystemNotice();
                    systemNotice.setId(Integer.parseInt((subObject.get("id")).toString()));
                    systemNotice.setTitle((subObject.get("title")).toString());
                    systemNotice.setContent((subObject.get("content")).toString());
                    systemNotice.setCreateTime((subObject.get("createtime")).toString());

                } catch (JSONException e) {
                }
            } catch (Exception e) {
            }

            // Example: installed code 5 and server value 5 takes this branch; installed 5 and
            // server 6 takes the else branch.
            if (versionCode >= streamInfo.getType()) {
                if (systemNotice != null) {
                    final Message msg = Message.obtain(UpdateUtil.updateHandler);
                    msg.what = 3;// 系统公告信息
                    msg.obj = systemNotice;
                    msg.sendToTarget();
                }
                // showLatestToast为true时提示已是最新版本
                if (showLatestToast) {
                    final Message msg = Message.obtain(UpdateUtil.updateHandler);
                    msg.what = 5;// Toast 最新版本提示
                    msg.obj = "当前已是最新版本！";
                    msg.sendToTarget();
                }

            } else {
                // Message.obtain leaves what at 0, so UpdateHandler treats this message as the
                // update prompt.
                final Message msg = Message.obtain(UpdateUtil.updateHandler);
                msg.obj = streamInfo;
                if (systemNotice != null) {
                    // On the update path, a non-blank notice is shown inside the prompt through
                    // adviceText instead of as a separate what-3 dialog. It is set before
                    // sendToTarget so the handler reads it.
                    if (systemNotice.getContent() != null && !"".equals(systemNotice.getContent().trim())) {
                        UpdateUtil.adviceText = systemNotice.getContent();
                    }
                }
                msg.sendToTarget();
            }
        } catch (Exception e) {
        }
    }
}
