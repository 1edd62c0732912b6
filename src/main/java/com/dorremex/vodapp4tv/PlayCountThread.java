/*
 * Background thread that reports one channel play to a remote counter. It fills the placeholders
 * in a fixed URL template, sends a GET request and ignores the response text. Every exception is
 * caught and printed, so a failed report never stops the thread's caller or playback.
 */
package com.dorremex.vodapp4tv;

final class PlayCountThread extends Thread {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    final String tvCode;
    final String playUrl;
    
    PlayCountThread(com.dorremex.vodapp4tv.LiveMainActivity incoming, String incomingCode, String incomingUrl) {
        this.activity=incoming;
        this.tvCode=incomingCode;
        this.playUrl=incomingUrl;
    }
    
    public final void run() {
        try {
            // The placeholders are filled in one at a time; the MAC address fills both the mac and
            // username fields.
            String url = com.dorremex.common.util.StringUtils2.replaceAllOccurrences("http://playcount.example/live/i.jsp?action=tvplayCount&tvcode={tvcode}&packagename={packagename}&mac={mac}&username={username}&playurl={playurl}", "{packagename}", activity.getPackageName());
            // The code and the play url are URL-encoded as UTF-8 because they can contain reserved
            // characters. The package name and getMacAddress() values are inserted unencoded.
            url = com.dorremex.common.util.StringUtils2.replaceAllOccurrences(url, "{tvcode}", com.dorremex.common.util.StringUtils2.urlEncode(tvCode, "UTF-8"));
            url = com.dorremex.common.util.StringUtils2.replaceAllOccurrences(url, "{mac}", activity.getMacAddress());
            url = com.dorremex.common.util.StringUtils2.replaceAllOccurrences(url, "{username}", activity.getMacAddress());
            url = com.dorremex.common.util.StringUtils2.replaceAllOccurrences(url, "{playurl}", com.dorremex.common.util.StringUtils2.urlEncode(playUrl, "UTF-8"));
            // The returned text is discarded; only the request itself matters.
            com.dorremex.common.HttpUtil.fetchText(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
