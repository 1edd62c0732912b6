/*
 * Builds one focusable row for a channel in the live channel list, filling in its three-digit
 * number and name, the title of the program now on air from the channel's EPG list, and an HD
 * marker. The finished row is added to channelListLayout and stored in epgViewMap under the
 * channel's tvPid. Clicks go to ChannelRowClickListener and focus goes to ChannelFocusCallback,
 * and both reach the activity and channel through this task. It creates and attaches views, so it
 * runs on the UI thread.
 */
package com.dorremex.vodapp4tv;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorremex.common.model.Channel;
import com.dorremex.common.model.Program;
import com.dorremex.vodapp4tvlive.R;

final class AddChannelRowTask
    implements Runnable
{

    AddChannelRowTask(LiveMainHWActivity activity, Channel channel)
    {
        this.activity = activity;
        this.channel = channel;
    }

    public final void run()
    {
        // Inflated with no parent, so the row gets its layout params only when addView attaches it
        // below.
        View view = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.live_tvchannelrow, null);
        if(view != null)
        {
            view.setFocusable(true);
            TextView nameView = (TextView)view.findViewById(R.id.epgtv_name);
            // The number is zero-padded to three digits: tvPid 7 with name "News" gives "007
            // News", and larger numbers are printed in full.
            if(nameView != null)
                nameView.setText(String.format("%03d", channel.getTvPid()) + " " + channel.getName());
            TextView currentPlayView = (TextView)view.findViewById(R.id.epgtv_currentplay);
            if(currentPlayView != null)
            {
                Program program = LiveMainHWActivity.findCurrentProgram(activity.findEpgList(channel));
                if(program != null)
                {
                    currentPlayView.setVisibility(View.VISIBLE);
                    currentPlayView.setText(program.getTitle());
                } else
                {
                    // With no current program the line is set to GONE, so it takes no space in the
                    // row.
                    currentPlayView.setVisibility(View.GONE);
                }
            }
            // Only a positive hd value shows the marker; otherwise the icon keeps the visibility
            // set in the layout.
            if(channel.getHd() > 0)
            {
                ImageView imageview = (ImageView)view.findViewById(R.id.hd_iv);
                if(imageview != null)
                    imageview.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new ChannelRowClickListener(this));
            activity.channelListLayout.addView(view);
            // Keyed by tvPid, so a later channel with the same tvPid replaces the earlier row in
            // this map.
            activity.epgViewMap.put(channel.getTvPid(), view);
            ChannelFocusCallback focusCallback = new ChannelFocusCallback(this);
            activity.focusHelper.addFocusListener(view, focusCallback);
        }
    }

    final LiveMainHWActivity activity;
    final Channel channel;
}
