/*
 * Plays the channel on the UI thread through ChannelProgramsApplier, but only when the channel is
 * non-null and has at least one play URL; otherwise it does nothing.
 */
package com.dorremex.vodapp4tv;

import com.dorremex.common.model.Channel;

final class ProgramCheckRunnable
  implements Runnable
{
  final LiveMainActivity activity;
  final Channel channel;

  ProgramCheckRunnable(LiveMainActivity activity, Channel channel)
  {
    this.activity = activity;
    this.channel = channel;
  }

  @Override
  public final void run()
  {
    if ((this.channel != null) && (this.channel.getPlayUrls() != null) && (this.channel.getPlayUrls().size() > 0))
      this.activity.runOnUiThread(new ChannelProgramsApplier(this));
  }
}
