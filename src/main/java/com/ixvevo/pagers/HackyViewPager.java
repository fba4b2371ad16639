/*
 * A ViewPager with a lock flag. While locked, it neither takes touches from its children nor
 * handles swipes itself, so touches reach the page content and the page cannot be changed by hand.
 */
package com.ixvevo.pagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be locked; a locked pager ignores swipes and stays on its page.
 */
public class HackyViewPager extends ViewPager {
    private boolean isLocked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked lets child views keep the whole gesture.
        return !isLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // setCurrentItem is not overridden, so code can still change pages while the pager is
        // locked; only touch paging is blocked.
        return !isLocked && super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
