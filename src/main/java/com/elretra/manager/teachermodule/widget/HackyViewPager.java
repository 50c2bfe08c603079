/*
 * A subclass of the app's own ViewPager that can be locked so that swipe gestures no longer change
 * pages. When locked, both touch methods return false, so the pager neither intercepts nor
 * consumes events. When unlocked, an IllegalArgumentException thrown while intercepting is logged
 * and the event is left to the children.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.ViewPager;

public class HackyViewPager extends ViewPager {

    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves gestures unconsumed, so the pages do not move.
        if (!locked) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public int getCurrentPageIndex() {
        return super.getCurrentPageIndex();
    }
}
