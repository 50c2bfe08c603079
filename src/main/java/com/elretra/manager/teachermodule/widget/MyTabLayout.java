package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/** The tab strip of the teacher screens: the design library's TabLayout. */
public class MyTabLayout extends TabLayout {

    /**
     * Adds nothing to TabLayout; layouts can still name this class.
     */
    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
