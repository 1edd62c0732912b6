/*
 * Clears the channel list and puts a single loading row in it with a loading message; it touches
 * views, so it has to run on the UI thread.
 */
package com.dorremex.vodapp4tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

/**
 * Replaces the contents of the channel list layout with a loading view.
 */
final class LoadingViewShower implements Runnable {
    final LiveMainHWActivity activity;

    LoadingViewShower(LiveMainHWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.channelListLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout params are dropped and addView
        // applies defaults; if inflation yields null the list is left empty.
        View loadingView = inflater.inflate(R.layout.live_loading, null);
        if (loadingView != null) {
            TextView loadingText = (TextView) loadingView.findViewById(R.id.loadcontent);
            if (loadingText != null) {
                loadingText.setText("频道加载中");
            }
            activity.channelListLayout.addView(loadingView);
        }
    }
}
