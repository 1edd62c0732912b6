/*
 * Debounces the program list when a channel row gains focus. Any pending list display is canceled,
 * the shown list is cleared by message 6, and the focused channel's programs are shown by message
 * 5 after 1.5 seconds, so only the row where focus stops gets its list.
 */
package com.dorremex.vodapp4tv;

import android.os.Handler;
import android.os.Message;
import android.widget.HorizontalScrollView;

import com.dorremex.vodapp4tvlive.R;

final class ChannelScrollCallback
  implements Handler.Callback
{
  final ChannelRowRunnable row;

  ChannelScrollCallback(ChannelRowRunnable row)
  {
    this.row = row;
  }

  @Override
  public final boolean handleMessage(Message message)
  {
    this.row.activity.playerHandler.removeMessages(5);
    this.row.activity.playerHandler.sendEmptyMessage(6);
    Message programsMessage = Message.obtain(this.row.activity.playerHandler);
    programsMessage.what = 5;
    programsMessage.obj = this.row.activity.findPrograms(this.row.channel);
    this.row.activity.playerHandler.sendMessageDelayed(programsMessage, 1500L);
    if (((HorizontalScrollView)this.row.activity.menuView.findViewById(R.id.menu_hscrollview)) != null)
    {
      // The menu mask is shown only while the activity is not yet prepared.
      boolean prepared = this.row.activity.prepared;
      if (!prepared)
        this.row.activity.showMenuMask();
    }
    return false;
  }
}
