package com.dorremex.vodapp4tv;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorremex.common.Logger;
import com.dorremex.vodapp4tvlive.R;

/**
 * Sets the video URI on the VideoView after URL resolution.
 * Only plays if the request ID still matches the activity's current one;
 * shows the "no play source" status when the URL is empty.
 */
final class PlayUrlSetter implements Runnable {
    final ChannelPlayThread owner;
    final String url;
    final long requestId;

    PlayUrlSetter(ChannelPlayThread owner, String url, long requestId) {
        this.owner = owner;
        this.url = url;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Blank or whitespace-only URLs show the "no play source" status and never reach the
        // VideoView; the request ID is not checked on this path.
        if (url == null || url.trim().length() == 0) {
            // No play source available
            ProgressBar progressBar = (ProgressBar) owner.activity.findViewById(R.id.live_loading);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            TextView statusText = (TextView) owner.activity.findViewById(R.id.live_status);
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("暂无播放源");
            }
            return;
        }

        Logger.logVerbose("LiveMainHWActivity", "loading real url: " + url);
        // Verify this is still the active playback request
        if (owner.activity.playThreadId == requestId) {
            owner.activity.videoView.setVideoURI(Uri.parse(url));
            owner.activity.videoView.start();
        }
    }
}
