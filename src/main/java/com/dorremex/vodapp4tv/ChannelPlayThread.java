package com.dorremex.vodapp4tv;

import com.dorremex.common.model.Channel;
import com.dorremex.common.model.PlayUrl;

/**
 * Resolves a channel's play URL off the UI thread and hands it to the UI thread.
 */
final class ChannelPlayThread extends Thread {
	final LiveMainHWActivity activity;
	final Channel channel;
	
	ChannelPlayThread(final LiveMainHWActivity owner, final Channel channel) {
		activity = owner;
		this.channel = channel;
	}
	
    @Override
    public final void run() {
        // Only the newest request runs: if another thread has since taken playThreadId, this one
        // does nothing.
        if (activity.playThreadId == this.getId()) {
            PlayUrl url = null;
            // Index past the end falls back to source 0 and resets the index, e.g. index 3 with 2
            // URLs plays URL 0. No channel (a number whose channel has no play url) or an empty
            // list shows the no-source status.
            if (channel != null && channel.getPlayUrls().size() >= channel.getIndex() + 1) {
                url = channel.getPlayUrls().get(channel.getIndex());
            } else if (channel != null && channel.getPlayUrls().size() > 0) {
                url = channel.getPlayUrls().get(0);
                channel.setIndex(0);
            }
            if (null != url) {
                activity.reportPlayCount(channel.getCode(), url.getUrl());
                activity.saveLastChannel(channel);
                String playUrl = LiveMainHWActivity.getRedirectedUrl(url);
                // The thread id goes with the URL, so the setter can drop a result from a thread
                // that is no longer current.
                activity.runOnUiThread(new PlayUrlSetter(this, playUrl, getId()));
            } else {
                activity.runOnUiThread(new PlayUrlSetter(this, null, getId()));
            }
        }
    }
}
