/*
 * Adds one EPG program row, with its play time as HH:mm and its title, to the container of the
 * AddProgramRowsTask that posted it. The owner's currentFound flag is shared by all rows of one
 * batch. The first row whose play time lies after now is drawn in white with the currentplay flag
 * shown, and the flag then keeps later rows from being marked.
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

final class AddProgramRowTask
    implements Runnable
{

    AddProgramRowTask(AddProgramRowsTask owner, Program program)
    {
        this.owner = owner;
        this.program = program;
    }

    public final void run()
    {
        View view = ((LayoutInflater)owner.activity.getSystemService("layout_inflater")).inflate(R.layout.live_tvprogramrow, null);
        if(view != null)
        {
            // Program rows are not focusable, so D-pad focus stays on the channel rows.
            view.setFocusable(false);
            TextView timeView = (TextView)view.findViewById(R.id.epgtvprogram_playtime);
            if(timeView != null)
                timeView.setText(DateUtils.formatDateWithPattern(program.getPlayTime(), "HH:mm"));
            TextView titleView = (TextView)view.findViewById(R.id.epgtvprogram_title);
            if(titleView != null)
                titleView.setText(program.getTitle());
            owner.container.addView(view);
            // Example: rows at 19:00, 20:00 and 21:00 added at 19:30 mark only 20:00, because
            // currentFound is already true when the 21:00 row arrives.
            if(program.getPlayTime().after(new Date()) && !owner.currentFound)
            {
                if(titleView != null)
                    titleView.setTextColor(-1);
                if(timeView != null)
                    timeView.setTextColor(-1);
                ImageView imageview = (ImageView)view.findViewById(R.id.currentplay_flag);
                if(imageview != null)
                    imageview.setVisibility(View.VISIBLE);
                owner.currentFound = true;
            }
        }
    }

    final AddProgramRowsTask owner;
    final Program program;
}
