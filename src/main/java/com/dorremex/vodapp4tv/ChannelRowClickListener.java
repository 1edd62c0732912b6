/*
 * Switches playback to a clicked channel row. It first forces the display metrics back to 160 dpi
 * if needed, then returns early when the row's channel code equals the current channel's code.
 * Otherwise it stores the row as firstTagView and calls restartPlayback with the row's channel.
 */
package com.dorremex.vodapp4tv;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

final class ChannelRowClickListener
    implements android.view.View.OnClickListener
{

    ChannelRowClickListener(AddChannelRowTask owner)
    {
        this.owner = owner;
    }

    public final void onClick(View view)
    {
        try
        {
            Resources resources = owner.activity.getResources();
            DisplayMetrics displaymetrics = resources.getDisplayMetrics();
            // Force the display metrics back to 160 dpi
            if(displaymetrics.densityDpi != 160)
            {
                displaymetrics.density = 1.0F;
                displaymetrics.densityDpi = 160;
                displaymetrics.scaledDensity = 1.0F;
                displaymetrics.xdpi = 160.15764F;
                displaymetrics.ydpi = 160.42105F;
                resources.updateConfiguration(null, displaymetrics);
            }
            // If this comparison throws, for example while currentChannel is still null, the catch
            // only prints the trace and the click goes on to restart playback.
            if(owner.channel.getCode().equals(owner.activity.currentChannel.getCode()))
                return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // firstTagView is the view that GestureListener focuses the next time the menu opens.
        owner.activity.firstTagView = view;
        owner.activity.restartPlayback(owner.channel);
    }

    final AddChannelRowTask owner;
}
