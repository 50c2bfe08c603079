/*
 * Draws one dot per page of the attached ViewPager and fills the dot of its current item.
 * setViewPager stores the pager and redraws on every page selection; onDraw reads the count and
 * current item from the pager each time, so no page state is kept here.
 */
package com.elretra.manager.teachermodule.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewPager, one per page; the page shown is filled. */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    /** The number of dots: the pages of the pager. */
    public int getCount() {
        // Zero when no pager or adapter is set, so nothing is drawn before setViewPager.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // One page or none shows no dots at all.
        if (count <= 1) {
            return;
        }
        // Dots scale with the view's height: radius is a quarter of it and centres sit three radii
        // apart, centred across the width. E.g. height 20, width 100 and 3 pages give radius 5,
        // step 15 and centres at 35, 50 and 65.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            boolean current = i == viewPager.getCurrentItem();
            paint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(current ? Color.parseColor("#D63E3E") : Color.parseColor("#9B9B9B"));
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
