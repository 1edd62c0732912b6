/*
 * Runnable that replaces everything in the activity's channel list layout with an inflated loading
 * view carrying a fixed loading text. It changes views, which Android permits only on the UI
 * thread.
 */
package com.dorremex.vodapp4tv;

import com.dorremex.vodapp4tvlive.R;

final class LoadingViewRunnable implements Runnable {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    LoadingViewRunnable(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }
    
    public final void run() {
        activity.channelListLayout.removeAllViews();
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        android.view.View loading = inflater.inflate(R.layout.live_loading, null);
        // If inflation yields null, the layout is left empty because the removal above has already
        // run.
        if (loading != null) {
            android.widget.TextView content = (android.widget.TextView) loading.findViewById(R.id.loadcontent);
            if (content != null) {
                content.setText("频道加载中");
            }
            activity.channelListLayout.addView(loading);
        }
    }
    
}
