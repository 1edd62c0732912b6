package com.dorremex.vodapp4tv;

/**
 * Prepares the checked channel, stores it as the current channel and starts it, on the UI thread.
 */
final class ChannelProgramsApplier
  implements Runnable
{
  final ProgramCheckRunnable parent;

  ChannelProgramsApplier(ProgramCheckRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    // currentChannel is assigned before playChannel so that click handlers compare against the
    // new channel.
    this.parent.activity.currentChannel = this.parent.activity.preparePlayback(this.parent.channel);
    this.parent.activity.playChannel(this.parent.activity.currentChannel);
  }
}
