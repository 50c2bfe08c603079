package com.elretra.manager.teachermodule.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that does not page by swiping: its pages change through its tabs only. */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the children of the pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager takes no touches, so a swipe never pages. setCurrentItem still changes the
        // page.
        return false;
    }
}
