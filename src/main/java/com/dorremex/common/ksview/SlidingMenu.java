/*
 * Builds a MenuView and a ContentView with the same menuWidth, so the content's slide distance
 * matches the menu's width. toggleMenu and the two setters only forward to them.
 */
package com.dorremex.common.ksview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stacks a menu under a content view, both filling the parent; toggleMenu slides the content to
 * uncover the menu.
 */
public class SlidingMenu extends RelativeLayout {
    private ContentView content;
    private MenuView menu;

    public SlidingMenu(Context context, int menuWidth) {
        super(context);

        RelativeLayout.LayoutParams layoutParams;

        // Menu view

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        menu = new MenuView(context, menuWidth);
        addView(menu, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added after the menu, so it is drawn over it; with both matching the parent, the menu
        // shows only where the content has scrolled aside.
        content = new ContentView(context, menuWidth);
        addView(content, layoutParams);
    }

    /**
     * Returns true only when an opening slide was started by ContentView.toggle.
     */
    public final boolean toggleMenu() {
        return content.toggle();
    }

    public void setContent(View content) {
        this.content.setView(content);
        this.content.invalidate();
    }

    public void setMenu(View child) {
        menu.setView(child);
        menu.invalidate();
    }
}
