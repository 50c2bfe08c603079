package com.elretra.manager.teachermodule.adapter.fragmentadapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's ViewPager: the support ViewPager, plus the current page under the names its screens
 * read it by (getCurrentPageIndex, c) and a page listener with short method names (d).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /** A page listener: a(int) a page was selected, a(int, float, int) scrolled, b(int) scroll state. */
    public interface d {
        void a(int position);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The index of the page shown. */
    public int getCurrentPageIndex() {
        return getCurrentItem();
    }

    /** The index of the page shown. */
    public int c() {
        return getCurrentPageIndex();
    }

    /** Adds a page listener. */
    public void a(final d listener) {
        // Each call adds another listener and none is removed here. Calling a twice delivers every
        // event twice.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The one-argument a gets the selected page and the three-argument a gets scroll
                // progress. The two overloads differ only by their arguments.
                listener.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }
}
