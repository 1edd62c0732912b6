package com.dorremex.vodapp4tv;

import com.dorremex.vodapp4tvlive.R;

/**
 * Builds the source URL for a channel name and sends the request off.
 */
final class SelectSourceThread extends Thread {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    final String channelName;
    final String urlSuffix;
    
    SelectSourceThread(com.dorremex.vodapp4tv.LiveMainActivity incoming, String incomingChannelName, String incomingUrlSuffix) {
        this.activity=incoming;
        this.channelName=incomingChannelName;
        this.urlSuffix=incomingUrlSuffix;
    }
    
    public final void run() {
        if (activity.allChannels == null || activity.allChannels.size() == 0) {
            activity.allChannels = com.dorremex.common.epg.EpgQueryHelper.fetchChannels(activity.getApplication(), activity.channelMap);
        }
        String[] txtVideo = activity.getResources().getStringArray(R.array.select_video_data);
        String[] txtVideoData = activity.getResources().getStringArray(R.array.select_video_dataurl);
        String urlPrefix = "";
        // The two resource arrays are matched by position; the last matching name wins and no
        // match leaves the prefix empty.
        for (int i = 0; i < txtVideo.length; i++) {
            if (txtVideo[i].equals(channelName)) {
                urlPrefix = txtVideoData[i] + urlSuffix;
            }
        }
        // With no matching name the request is made with an empty URL, since the suffix is added
        // only on a match. The request is made on the UI thread, where the client then calls back.
        final String url = urlPrefix;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new com.loopj.android.http.AsyncHttpClient().get(url, new com.dorremex.vodapp4tv.RequestCallback(SelectSourceThread.this));
            }
        });
    }
    
}
