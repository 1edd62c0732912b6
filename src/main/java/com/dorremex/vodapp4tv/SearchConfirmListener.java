/*
 * Confirms the personal-source dialog. Typed text starts a load of that source behind a progress
 * dialog kept in activity.progressDialog, which RequestCallback dismisses. With empty text and the
 * first source selected, it clears the saved current source and reloads the initial channel data.
 * With empty text and any other source it does nothing, and the dialog stays open.
 */
package com.dorremex.vodapp4tv;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.common.PrefsCache;
import com.dorremex.vodapp4tvlive.R;

final class SearchConfirmListener
    implements android.view.View.OnClickListener
{

    SearchConfirmListener(LiveMainHWActivity activity, EditText editText, TextView sourceView, String sources[])
    {
        this.activity = activity;
        this.editText = editText;
        this.sourceView = sourceView;
        this.sources = sources;
    }

    public final void onClick(View view)
    {
        String typedText = editText.getText().toString();
        String sourceName = sourceView.getText().toString();
        if(!TextUtils.isEmpty(typedText))
        {
            activity.progressDialog = ProgressDialog.show(activity.self, "", "\u83B7\u53D6\u76F4\u64AD\u6570\u636E\u4E2D...", true);
            activity.progressDialog.show();
            // The personal dialog closes before the load starts, while the progress dialog stays
            // up.
            activity.personalDialog.dismiss();
            activity.loadChannelSource(typedText, sourceName);
        } else
        if(sourceName.equals(sources[0]))
        {
            // Saving null clears the personal current source before requesting the default data.
            PrefsCache.putString(activity.getApplication(), activity.getString(R.string.personalCurrentSource), null);
            Toast.makeText(activity.getApplicationContext(), "\u6B63\u5728\u8BF7\u6C42\u521D\u59CB\u6570\u636E...", Toast.LENGTH_LONG).show();
            activity.initChannelData(false);
            activity.personalDialog.dismiss();
        }
    }

    final LiveMainHWActivity activity;
    final EditText editText;
    final String sources[];
    final TextView sourceView;
}
