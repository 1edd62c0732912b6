/*
 * Builds one row of the channel list on the UI thread, fills in its number, name, current program
 * and HD mark, and attaches it to the activity. A click on the row goes to
 * ChannelRowClickListener2, and focus on it goes to ChannelScrollCallback, which loads that
 * channel's program list.
 */
package com.dorremex.vodapp4tv;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorremex.common.model.Channel;
import com.dorremex.common.model.Program;
import com.dorremex.vodapp4tvlive.R;

import java.util.List;

final class ChannelRowRunnable
  implements Runnable
{
  final LiveMainActivity activity;
  final Channel channel;

  ChannelRowRunnable(LiveMainActivity activity, Channel channel)
  {
    this.activity = activity;
    this.channel = channel;
  }

  @Override
  public final void run()
  {
    LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
    View rowView = inflater.inflate(R.layout.live_tvchannelrow, null);
    if (rowView != null)
    {
      rowView.setFocusable(true);
      TextView nameView = (TextView)rowView.findViewById(R.id.epgtv_name);
      // The number is zero-padded to three digits, so tvPid 7 with name News reads "007 News".
      if (nameView != null)
        nameView.setText(String.format("%03d", new Object[] { Integer.valueOf(this.channel.getTvPid()) }) + " " + this.channel.getName());
      TextView currentPlayView = (TextView)rowView.findViewById(R.id.epgtv_currentplay);
      if (currentPlayView != null)
      {
        List<Program> programs = this.activity.findPrograms(this.channel);
        Program currentProgram = LiveMainActivity.pickCurrentProgram(programs);
        // Without a current program the line is removed with GONE rather than left blank.
        if (currentProgram != null)
        {
          currentPlayView.setVisibility(View.VISIBLE);
          currentPlayView.setText(currentProgram.getTitle());
        }
        else
        {
          currentPlayView.setVisibility(View.GONE);
        }
      }
      // The icon is only ever turned on here, so channels with getHd() of zero or less keep the
      // visibility set in the row layout.
      if (this.channel.getHd() > 0)
      {
        ImageView hdIcon = (ImageView)rowView.findViewById(R.id.hd_iv);
        if (hdIcon != null)
          hdIcon.setVisibility(View.VISIBLE);
      }
      rowView.setOnClickListener(new ChannelRowClickListener2(this));
      this.activity.channelListLayout.addView(rowView);
      this.activity.epgViews.put(this.channel.getTvPid(), rowView);
      ChannelScrollCallback scrollCallback = new ChannelScrollCallback(this);
      this.activity.focusManager.addFocusListener(rowView, scrollCallback);
    }
  }
}
