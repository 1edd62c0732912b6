/*
 * Selects a tag in the menu's tag list and filters the channel list by the tag's name. After
 * forcing 160 dpi metrics it records the clicked view as firstTagView and dims every tag in
 * tvtaglist_ll. It then gives the clicked tag a full-strength background and passes the tag text
 * to filterChannels.
 */
package com.dorremex.vodapp4tv;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

final class TagClickListener
    implements android.view.View.OnClickListener
{

    TagClickListener(LiveMainHWActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        Resources resources = activity.getResources();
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
        activity.firstTagView = view;
        // mutate gives this drawable its own state, so the alpha of 40 (out of 255) does not carry
        // over to other drawables loaded from the same resource, such as the clicked tag's
        // background below.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.textview_selector).mutate();
        drawable.setAlpha(40);
        LinearLayout linearlayout = (LinearLayout)activity.menuView.findViewById(R.id.tvtaglist_ll);
        if(linearlayout != null)
        {
            for(int i = 0; i < linearlayout.getChildCount(); i++)
            {
                linearlayout.getChildAt(i).setBackgroundDrawable(drawable);
            }

        }
        // Set after the loop, so the clicked tag, which the loop also dimmed, ends up with its own
        // undimmed drawable.
        view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.textview_selector));
        TextView tagName = (TextView)view.findViewById(R.id.tv_tagname);
        activity.filterChannels(tagName.getText().toString());
    }

    final LiveMainHWActivity activity;
}
