package com.elretra.manager.teachermodule.adapter.fragmentadapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ViewPager: the support ViewPager, plus the current page under the name its screens
 * read it by (getCurrentPageIndex).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the pager is inflated from a layout.
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The index of the page shown. */
    public int getCurrentPageIndex() {
        return getCurrentItem();
    }
}
