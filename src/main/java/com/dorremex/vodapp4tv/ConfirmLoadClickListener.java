package com.dorremex.vodapp4tv;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.common.PrefsCache;
import com.dorremex.vodapp4tvlive.R;

/**
 * Listener for the confirm button in the personal media dialog.
 * With a URL entered, shows a progress dialog and loads the selected source;
 * with no URL and the first source selected, reverts to the initial data.
 */
final class ConfirmLoadClickListener implements View.OnClickListener {
    final LiveMainActivity activity;
    final EditText urlInput;
    final TextView sourceLabel;
    final String[] sources;

    ConfirmLoadClickListener(LiveMainActivity activity, EditText urlInput,
                             TextView sourceLabel, String[] sources) {
        this.activity = activity;
        this.urlInput = urlInput;
        this.sourceLabel = sourceLabel;
        this.sources = sources;
    }

    @Override
    public void onClick(View v) {
        String url = urlInput.getText().toString();
        String sourceName = sourceLabel.getText().toString();
        // An entered URL always wins over the reset path.
        if (!TextUtils.isEmpty(url)) {
            // The progress dialog is dismissed later by the fetch callback.
            activity.progressDialog = ProgressDialog.show(activity.thisActivity, "",
                    "获取直播数据中...", true);
            activity.progressDialog.show();
            activity.personalDialog.dismiss();
            activity.playSource(url, sourceName);
        } else if (sourceName.equals(sources[0])) {
            // Clear personal source, revert to default
            PrefsCache.putString(activity.getApplication(),
                    activity.getString(R.string.personalCurrentSource), null);
            Toast.makeText(activity.getApplicationContext(), "正在请求初始数据...", Toast.LENGTH_LONG).show();
            activity.reloadChannels(false);
            activity.personalDialog.dismiss();
        }
    }
}
