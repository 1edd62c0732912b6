/*
 * Hosts one content child inside an inner frame and slides the whole view sideways with a Scroller
 * to uncover a strip of width menuWidth on its left. toggle starts an animated scroll and
 * invalidates. computeScroll then runs on each draw, moves scrollX to the Scroller's current value
 * and invalidates again until the Scroller reports it is done. setView swaps the frame's child.
 */
package com.dorremex.common.ksview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ContentView extends ViewGroup {
    private FrameLayout contentLayer;
    private Scroller scroller;
    /**
     * Default slide distance in pixels for the attribute-set constructors; the menuWidth
     * constructor replaces it.
     */
    private int menuWidth = 600;

    private int touchSlop;
    public int offset = 0;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ContentView(Context context, int menuWidth) {
        super(context);
        this.menuWidth = menuWidth;
        initViews();
    }

    /**
     * deltaX is passed to startScroll as a horizontal delta from the current scrollX, not as an
     * absolute position.
     */
    private void animateScrollBy(int deltaX) {
        int startX = getScrollX();
        int duration = 500;
        scroller.startScroll(startX, getScrollY(), deltaX, getScrollY(), duration);
        invalidate();
    }

    private void initViews() {
        contentLayer = new FrameLayout(getContext());
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        super.addView(contentLayer);
    }

    /**
     * Acts only at the two resting positions. At scrollX 0 it starts a slide of -menuWidth, e.g.
     * to -600, which moves the content right, and returns true. At -menuWidth it slides back by
     * +menuWidth and returns false. Any other scrollX, such as one in the middle of a slide,
     * starts nothing and returns false.
     */
    final boolean toggle() {
        boolean isOpen = false;

        int scrollX = getScrollX();
        if (scrollX == 0) {
            animateScrollBy(-menuWidth);
            isOpen = true;
        } else if (scrollX == -menuWidth) {
            animateScrollBy(menuWidth);
        }
        return isOpen;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the Scroller and returns false once it is done, so the body
        // runs only while a slide is in progress.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int prevX = getScrollX();
            int prevY = getScrollY();

            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();

            if (prevX != newX || prevY != newY) {
                scrollTo(newX, newY);
            }

            // Keep on drawing until the animation has finished.
            invalidate();

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The frame always fills this view's own bounds; the slide comes from scrollX, not from
        // where the child is laid out.
        contentLayer.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        contentLayer.measure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);

        postInvalidate();
    }

    /**
     * Clears the frame first, so it holds at most one content view at a time.
     */
    public void setView(View child) {
        if (contentLayer.getChildCount() > 0) {
            contentLayer.removeAllViews();
        }
        contentLayer.addView(child);
    }

}
