/*
 * Handles the HTTP response of a channel source request. On success it parses the channel XML into
 * the activity. A non-empty result saves the source as current, records its URL suffix and name in
 * the saved-source list, and posts ReloadTask to rebuild the UI. An empty result or a parse
 * exception only shows a toast. Every outcome, failure included, dismisses progressDialog when one
 * exists.
 */
package com.dorremex.vodapp4tv;

import android.widget.Toast;

import com.dorremex.common.PrefsCache;
import com.dorremex.vodapp4tvlive.R;

/**
 * Callback for the source request started by SelectSourceThread; onFailure handles failure and
 * onSuccess handles the response body.
 */
final class RequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler
{
    RequestCallback(SelectSourceThread owner)
    {
        this.owner = owner;
    }

    public final void onFailure(Throwable throwable)
    {
        // Shows a short toast and dismisses the progress dialog, which may be null if
        // none was shown.
        Toast.makeText(owner.activity.getApplicationContext(), "\u7F51\u7EDC\u8BF7\u6C42\u5931\u8D25", Toast.LENGTH_SHORT).show();
        if(owner.activity.progressDialog != null)
            owner.activity.progressDialog.dismiss();
    }

    public final void onSuccess(String response)
    {
        try
        {
            owner.activity.parseChannelXml(response);
            if(owner.activity.channels != null && owner.activity.channels.size() > 0)
            {
                // Only a non-empty channel list makes the source current; an empty list leaves the
                // saved preferences untouched.
                PrefsCache.putString(owner.activity.getApplication(), owner.activity.getString(R.string.personalCurrentSource), owner.channelName);
                // Saved sources are kept as one string of "suffix&name" entries joined by ";".
                String existingEntry = owner.activity.findPersonalSource(owner.channelName);
                if(existingEntry != null)
                {
                    // String.replace swaps every occurrence of the old entry, so a known name
                    // keeps its place but gets the new suffix: "a&One;b&Two" with old entry
                    // "b&Two" and suffix "c" becomes "a&One;c&Two".
                    String savedNames = PrefsCache.getString(owner.activity.getApplication(), owner.activity.getString(R.string.personalNameResource), "").replace(existingEntry, owner.urlSuffix + "&" + owner.channelName);
                    PrefsCache.putString(owner.activity.getApplication(), owner.activity.getString(R.string.personalNameResource), savedNames);
                } else
                {
                    // The null default tells a first save apart from an existing list: the first
                    // entry is stored alone, and later ones are appended after ";", so "a&One"
                    // becomes "a&One;c&Two".
                    String savedNames = PrefsCache.getString(owner.activity.getApplication(), owner.activity.getString(R.string.personalNameResource), null);
                    if(savedNames == null)
                        PrefsCache.putString(owner.activity.getApplication(), owner.activity.getString(R.string.personalNameResource), owner.urlSuffix + "&" + owner.channelName);
                    else
                        PrefsCache.putString(owner.activity.getApplication(), owner.activity.getString(R.string.personalNameResource), savedNames + ";" + owner.urlSuffix + "&" + owner.channelName);
                }
                // Rebuilding goes through runOnUiThread because it creates and changes views.
                owner.activity.runOnUiThread(new ReloadTask(this));
            } else
            {
                Toast.makeText(owner.activity.getApplicationContext(), "\u5BF9\u4E0D\u8D77\uFF0C\u60A8\u8BF7\u6C42\u89C6\u9891\u6570\u636E\u4E3A\u7A7A.", Toast.LENGTH_SHORT).show();
            }
            if(owner.activity.progressDialog != null)
                owner.activity.progressDialog.dismiss();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            Toast.makeText(owner.activity.getApplicationContext(), "\u5BF9\u4E0D\u8D77\uFF0C\u60A8\u8BF7\u6C42\u89C6\u9891\u6570\u636E\u6709\u8BEF.", Toast.LENGTH_SHORT).show();
            if(owner.activity.progressDialog != null)
                owner.activity.progressDialog.dismiss();
        }
        return;
    }

    final SelectSourceThread owner;
}
