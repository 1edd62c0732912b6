/*
 * Posts one ProgramRowRunnable per program to the UI thread, then sends message 10 after 200 ms to
 * scroll the list near the first program starting after now. scrollY and currentFound are shared
 * with the row runnables.
 */
package com.dorremex.vodapp4tv;

import android.os.Message;
import android.widget.LinearLayout;

import com.dorremex.common.model.Program;

import java.util.Date;
import java.util.List;

final class ProgramListLoader
  implements Runnable
{
  final LiveMainActivity activity;
  final List<Program> programs;
  final LinearLayout layout;
  int scrollY;
  boolean currentFound;

  ProgramListLoader(LiveMainActivity activity, List<Program> programs, LinearLayout layout)
  {
    this.activity = activity;
    this.programs = programs;
    this.layout = layout;
    this.scrollY = 0;
    this.currentFound = false;
  }

  @Override
  public final void run()
  {
    if (this.programs != null)
    {
      boolean upcomingFound = false;
      for (int i = 0; i < this.programs.size(); i++)
      {
        Program program = (Program)this.programs.get(i);
        if (program != null)
        {
          this.activity.runOnUiThread(new ProgramRowRunnable(this, program));
          // Each program row is 60 px high
          if ((program.getPlayTime().after(new Date())) && (!upcomingFound))
          {
            this.scrollY = (60 * i);
            upcomingFound = true;
          }
        }
      }
      Message scrollMessage = Message.obtain();
      scrollMessage.what = 10;
      // The scroll target is one row above the first future program: at index 4, scrollY is 240
      // and arg1 is 180; if none is in the future, scrollY stays 0 and arg1 is -60.
      scrollMessage.arg1 = (-60 + this.scrollY);
      this.activity.playerHandler.sendMessageDelayed(scrollMessage, 200L);
    }
  }
}
