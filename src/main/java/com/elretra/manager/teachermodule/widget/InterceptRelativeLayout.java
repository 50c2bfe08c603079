package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A RelativeLayout that takes every touch itself, so a tap anywhere in it is its own click. */
public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never get touch events, so their own click listeners never fire; the layout
        // handles every touch itself.
        return true;
    }
}
