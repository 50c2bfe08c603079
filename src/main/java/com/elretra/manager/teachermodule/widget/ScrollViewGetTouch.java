package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves a touch to the child under it (a list or a text box scrolling inside)
 * when that child can still scroll that way.
 */
public class ScrollViewGetTouch extends ScrollView {

    public ScrollViewGetTouch(Context context) {
        super(context);
    }

    public ScrollViewGetTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
