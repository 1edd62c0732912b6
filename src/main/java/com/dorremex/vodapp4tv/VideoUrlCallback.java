package com.dorremex.vodapp4tv;

import android.widget.Toast;

import com.dorremex.common.PrefsCache;
import com.dorremex.vodapp4tvlive.R;

/**
 * Async HTTP callback for {@link com.loopj.android.http.AsyncHttpClient} video data requests.
 *
 * <ul>
 *   <li>{@link #onFailure(Throwable)} – the request failed</li>
 *   <li>{@link #onSuccess(String)} – success with the response body</li>
 * </ul>
 *
 * <p>On success, parses the response into the activity's channel lists, saves the
 * current source and the personal name entry (replacing an existing one or appending
 * a new one), refreshes the UI on the main thread, and dismisses the progress dialog.</p>
 */
final class VideoUrlCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
    final VideoUrlFetcher task;

    VideoUrlCallback(VideoUrlFetcher task) {
        this.task = task;
    }

    @Override
    public void onFailure(Throwable error) {
        // On failure the progress dialog is closed so the UI does not stay blocked.
        Toast.makeText(task.activity.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String xmlResponse) {
        try {
            // Parse the response into the activity's channel lists
            task.activity.parseChannelXml(xmlResponse);

            // Preferences are written only when parsing produced at least one channel.
            if (task.activity.channelList != null && task.activity.channelList.size() > 0) {
                // Save the current source as personal setting
                PrefsCache.putString(task.activity.getApplication(),
                        task.activity.getString(R.string.personalCurrentSource), task.source);

                String existingName = task.activity.lookupPersonalName(task.source);
                if (existingName == null) {
                    String savedNames = PrefsCache.getString(task.activity.getApplication(),
                            task.activity.getString(R.string.personalNameResource), null);
                    if (savedNames == null) {
                        // First entry: no leading separator.
                        PrefsCache.putString(task.activity.getApplication(),
                                task.activity.getString(R.string.personalNameResource),
                                task.urlSuffix + "&" + task.source);
                    } else {
                        PrefsCache.putString(task.activity.getApplication(),
                                task.activity.getString(R.string.personalNameResource),
                                savedNames + ";" + task.urlSuffix + "&" + task.source);
                    }
                } else {
                    // Replaces the old entry text in place, so its position in the list is kept.
                    String updated = PrefsCache.getString(task.activity.getApplication(),
                            task.activity.getString(R.string.personalNameResource), "")
                            .replace(existingName, task.urlSuffix + "&" + task.source);
                    PrefsCache.putString(task.activity.getApplication(),
                            task.activity.getString(R.string.personalNameResource), updated);
                }

                // Refresh UI on main thread
                task.activity.runOnUiThread(new RefreshAfterFetch(this));
            } else {
                Toast.makeText(task.activity.getApplicationContext(),
                        "对不起，您请求视频数据为空.", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on success, empty result and exception alike.
            if (task.activity.progressDialog != null) {
                task.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(task.activity.getApplicationContext(),
                    "对不起，您请求视频数据有误.", Toast.LENGTH_SHORT).show();
            if (task.activity.progressDialog != null) {
                task.activity.progressDialog.dismiss();
            }
        }
    }
}
