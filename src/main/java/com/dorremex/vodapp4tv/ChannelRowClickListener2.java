/*
 * Handles a click on a channel row by pinning the display density, then switching to the row's
 * channel unless that channel is already current.
 */
package com.dorremex.vodapp4tv;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

final class ChannelRowClickListener2
  implements View.OnClickListener
{
  final ChannelRowRunnable row;

  ChannelRowClickListener2(ChannelRowRunnable row)
  {
    this.row = row;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      // Forces a fixed 160 dpi display density before switching channels
      Resources resources = this.row.activity.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      if (displayMetrics.densityDpi != 160)
      {
        displayMetrics.density = 1.0F;
        displayMetrics.densityDpi = 160;
        displayMetrics.scaledDensity = 1.0F;
        displayMetrics.xdpi = 160.15764F;
        displayMetrics.ydpi = 160.42105F;
        resources.updateConfiguration(null, displayMetrics);
      }
      // Equal codes mean this channel is already current, so the click does nothing more; if the
      // check throws, for example with no current channel yet, the exception is printed and the
      // switch below still runs.
      if (this.row.channel.getCode().equals(this.row.activity.currentChannel.getCode()))
        return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    this.row.activity.firstTagView = view;
    this.row.activity.switchChannel(this.row.channel);
  }
}
