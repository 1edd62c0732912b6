/*
 * Holds one menu child in an inner frame laid out menuWidth pixels wide at the left edge and at
 * full height. The view itself takes whatever size its parent offers. setView replaces the frame's
 * child, and the view never scrolls.
 */
package com.dorremex.common.ksview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MenuView extends ViewGroup {
    private FrameLayout menuLayer;
    /**
     * Stays 0 unless the menuWidth constructor sets it, so with the attribute-set constructors the
     * frame is measured and laid out zero pixels wide.
     */
    private int menuWidth;

    public MenuView(Context context, int menuWidth) {
        super(context);
        this.menuWidth = menuWidth;
        initViews();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        menuLayer = new FrameLayout(getContext());
        super.addView(menuLayer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after XML inflation, so the children include the frame added in initViews plus any
        // inflated views, and each becomes focusable and clickable.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.setFocusable(true);
            child.setClickable(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;

        // Menu View
        menuLayer.layout(0, 0, menuWidth, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers; the layer is measured and laid out menuWidth wide.
        int measureWidth = getDefaultSize(0, widthMeasureSpec);
        int measureHeight = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(measureWidth, measureHeight);

        // Menu view
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, measureHeight);
        // A fixed child size gives an exact spec of that width whatever the parent's mode, e.g.
        // exactly 600 inside a 1080-wide parent.
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, menuWidth);
        menuLayer.measure(childWidthSpec, childHeightSpec);

    }

    /**
     * Removes any previous child first, so the frame holds one menu view at most.
     */
    public void setView(View child) {
        if (menuLayer.getChildCount() > 0) {
            menuLayer.removeAllViews();
        }
        menuLayer.addView(child);
    }

}
