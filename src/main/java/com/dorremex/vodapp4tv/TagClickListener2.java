package com.dorremex.vodapp4tv;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

// Attached to category tag views in the side menu.
// On click: forces the display metrics to 160 dpi, highlights the selected tag
// with the textview_selector drawable and dims all others by iterating
// the LinearLayout container's children, then filters channels by category.
final class TagClickListener2 implements View.OnClickListener {
    final LiveMainActivity activity;

    TagClickListener2(LiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Densities are forced to the 160 dpi baseline so layout sizes stay fixed; the
        // configuration is updated only when it differs.
        if (displayMetrics.densityDpi != 160) {
            displayMetrics.density = 1.0F;
            displayMetrics.densityDpi = 160;
            displayMetrics.scaledDensity = 1.0F;
            displayMetrics.xdpi = 160.15764F;
            displayMetrics.ydpi = 160.42105F;
            resources.updateConfiguration(null, displayMetrics);
        }
        activity.firstTagView = v;
        Drawable selectorDrawable = activity.getResources().getDrawable(R.drawable.textview_selector).mutate();
        // The same alpha-40 drawable instance is shared by every child as the dimmed background.
        selectorDrawable.setAlpha(40);
        LinearLayout tagContainer = (LinearLayout) activity.menuView.findViewById(R.id.tvtaglist_ll);
        if (tagContainer != null) {
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                tagContainer.getChildAt(i).setBackgroundDrawable(selectorDrawable);
            }
        }
        // A fresh drawable is loaded so the selected tag keeps full alpha.
        v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.textview_selector));
        TextView tagName = (TextView) v.findViewById(R.id.tv_tagname);
        // Filtering uses the tag's displayed text as the category key.
        activity.filterByCategory(tagName.getText().toString());
    }
}
