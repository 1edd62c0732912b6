/*
 * Reports a channel play from its own thread: run fills each placeholder of a fixed URL template
 * in turn, then requests the result with HttpUtil.fetchText and ignores the reply. Any exception
 * is only printed, so a report can be lost silently.
 */
package com.dorremex.vodapp4tv;

import com.dorremex.common.HttpUtil;
import com.dorremex.common.util.StringUtils2;

/**
 * Background thread that reports a channel play to the remote server,
 * sending the package name, channel code, MAC address and play URL.
 */
final class PlayCountReporter extends Thread {
    final LiveMainHWActivity activity;
    final String tvCode;
    final String playUrl;

    PlayCountReporter(LiveMainHWActivity activity, String tvCode, String playUrl) {
        this.activity = activity;
        this.tvCode = tvCode;
        this.playUrl = playUrl;
    }

    @Override
    public void run() {
        try {
            String endpoint = StringUtils2.replaceAllOccurrences(
                    "http://tvstats.example/live/i.jsp?action=tvplayCount&tvcode={tvcode}&packagename={packagename}&mac={mac}&username={username}&playurl={playurl}",
                    "{packagename}", activity.getPackageName());
            // Only the channel code and the play URL are URL-encoded as UTF-8, so characters such
            // as & or ? in them cannot split the query; the package name and MAC address go in as
            // they are.
            endpoint = StringUtils2.replaceAllOccurrences(endpoint,
                    "{tvcode}", StringUtils2.urlEncode(tvCode, "UTF-8"));
            endpoint = StringUtils2.replaceAllOccurrences(endpoint,
                    "{mac}", activity.getMacAddress());
            // The MAC address fills both the mac and the username fields.
            endpoint = StringUtils2.replaceAllOccurrences(endpoint,
                    "{username}", activity.getMacAddress());
            endpoint = StringUtils2.replaceAllOccurrences(endpoint,
                    "{playurl}", StringUtils2.urlEncode(playUrl, "UTF-8"));
            HttpUtil.fetchText(endpoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
