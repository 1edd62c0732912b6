package com.dorremex.vodapp4tv;

import com.dorremex.common.epg.EpgQueryHelper;
import com.dorremex.vodapp4tvlive.R;

/**
 * Background thread that fetches video data for the selected source.
 * Looks up the source's URL in the string arrays, appends the suffix and
 * starts an async HTTP request with VideoUrlCallback as the handler.
 */
final class VideoUrlFetcher extends Thread {
    final LiveMainHWActivity activity;
    final String source;
    final String urlSuffix;

    VideoUrlFetcher(LiveMainHWActivity activity, String source, String urlSuffix) {
        this.activity = activity;
        this.source = source;
        this.urlSuffix = urlSuffix;
    }

    @Override
    public void run() {
        if (activity.allChannels == null || activity.allChannels.size() == 0) {
            activity.allChannels = EpgQueryHelper.fetchChannels(
                    activity.getApplication(), activity.channelByKey);
        }

        String[] labels = activity.getResources().getStringArray(R.array.select_video_data);
        String[] urls = activity.getResources().getStringArray(R.array.select_video_dataurl);

        String fullUrl = "";
        // No break, so if labels repeat, the last match wins.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(source)) {
                // Labels and urls arrays are matched by index and must stay the same length and
                // order.
                fullUrl = urls[i] + urlSuffix;
            }
        }

        // An unknown source leaves fullUrl empty and the request is still sent. It is made on the
        // UI thread, where the client then calls back.
        final String url = fullUrl;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
                client.get(url, new VideoUrlCallback(VideoUrlFetcher.this));
            }
        });
    }
}
