/*
 * Fills a container with one row per program by posting an AddProgramRowTask to the UI thread for
 * each non-null entry. It then sends message 10 to the activity's messageHandler 200 ms later,
 * with an offset taken from the first program that starts after now. The row tasks read this
 * object's container and read and write its currentFound field.
 */
package com.dorremex.vodapp4tv;

import android.os.Message;
import android.widget.LinearLayout;

import com.dorremex.common.model.Program;

import java.util.Date;
import java.util.List;

final class AddProgramRowsTask
    implements Runnable
{

    AddProgramRowsTask(LiveMainHWActivity activity, List programs, LinearLayout container)
    {
        this.activity = activity;
        this.programs = programs;
        this.container = container;
        currentIndex = 0;
        currentFound = false;
    }

    public final void run()
    {
        if(programs != null)
        {
            boolean upcomingFound = false;
            for(int i = 0; i < programs.size(); i++)
            {
                Program program = (Program)programs.get(i);
                if(program != null)
                {
                    // runOnUiThread runs the task at once when already on the UI thread and
                    // otherwise queues it, so rows are added in list order.
                    activity.runOnUiThread(new AddProgramRowTask(this, program));
                    if(program.getPlayTime().after(new Date()) && !upcomingFound)
                    {
                        // The index is scaled by 60: with the first upcoming program at index 3,
                        // currentIndex becomes 180.
                        currentIndex = i * 60;
                        upcomingFound = true;
                    }
                }
            }

            Message message = Message.obtain();
            message.what = 10;
            // One step of 60 back, so 180 becomes 120; with no upcoming program currentIndex stays
            // 0 and arg1 is -60.
            message.arg1 = currentIndex - 60;
            activity.messageHandler.sendMessageDelayed(message, 200L);
        }
    }

    final LiveMainHWActivity activity;
    final LinearLayout container;
    int currentIndex;
    boolean currentFound;
    final List programs;
}
