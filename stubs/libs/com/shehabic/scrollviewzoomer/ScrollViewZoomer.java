// Stand-in for the scroll zoom library's ScrollViewZoomer: a ScrollView with a pull-down zone above its resting position.
package com.shehabic.scrollviewzoomer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * After {@link #initScroller()} the view rests at scrollY == initialScroll, so the top
 * initialScroll pixels of its content form a zone the user can pull the header into
 * (scrollY < initialScroll). Releasing inside that zone scrolls back to the resting position.
 * The content must leave that much room at its top and be at least that much taller than
 * this view.
 */
public class ScrollViewZoomer extends ScrollView {
    private static final int PULL_ZONE_DP = 100;

    /** Height of the pull-down zone in pixels; 0 until initScroller() runs. */
    public int initialScroll;

    private OnScrollCallback callback;

    public ScrollViewZoomer(Context context) {
        super(context);
    }

    public ScrollViewZoomer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OnScrollCallback callback) {
        this.callback = callback;
    }

    /** Sizes the pull-down zone and scrolls to its bottom once the view is laid out. */
    public void initScroller() {
        initialScroll = Math.round(PULL_ZONE_DP * getResources().getDisplayMetrics().density);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, initialScroll);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getScrollY() < initialScroll) {
            smoothScrollTo(0, initialScroll);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (callback != null) {
            callback.call(top);
        }
    }
}
