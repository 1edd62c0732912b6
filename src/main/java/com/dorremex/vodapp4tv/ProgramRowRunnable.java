/*
 * Adds one non-focusable program row, showing the start time as HH:mm and the title, to the
 * loader's layout on the UI thread. Rows run in the order the loader posts them, so the first row
 * whose start is still in the future gets white text and the current-play flag, and the shared
 * currentFound flag keeps later rows plain.
 */
package com.dorremex.vodapp4tv;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorremex.common.model.Program;
import com.dorremex.common.util.DateUtils;
import com.dorremex.vodapp4tvlive.R;

import java.util.Date;

final class ProgramRowRunnable
  implements Runnable
{
  final ProgramListLoader parent;
  final Program program;

  ProgramRowRunnable(ProgramListLoader parent, Program program)
  {
    this.parent = parent;
    this.program = program;
  }

  @Override
  public final void run()
  {
    LayoutInflater inflater = (LayoutInflater)this.parent.activity.getSystemService("layout_inflater");
    View rowView = inflater.inflate(R.layout.live_tvprogramrow, null);
    if (rowView != null)
    {
      rowView.setFocusable(false);
      TextView playTimeView = (TextView)rowView.findViewById(R.id.epgtvprogram_playtime);
      if (playTimeView != null)
        playTimeView.setText(DateUtils.formatDateWithPattern(this.program.getPlayTime(), "HH:mm"));
      TextView titleView = (TextView)rowView.findViewById(R.id.epgtvprogram_title);
      if (titleView != null)
        titleView.setText(this.program.getTitle());
      this.parent.layout.addView(rowView);
      // The current time is read again here, apart from the loader's own check when it chose the
      // scroll position.
      if ((this.program.getPlayTime().after(new Date())) && (!this.parent.currentFound))
      {
        if (titleView != null)
          titleView.setTextColor(-1);
        if (playTimeView != null)
          playTimeView.setTextColor(-1);
        ImageView currentPlayFlag = (ImageView)rowView.findViewById(R.id.currentplay_flag);
        if (currentPlayFlag != null)
          currentPlayFlag.setVisibility(View.VISIBLE);
        this.parent.currentFound = true;
      }
    }
  }
}
