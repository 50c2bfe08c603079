/*
 * Lays out one equal-width TextView tab per page of a ViewPager and keeps the highlighted tab in
 * step with the pager. setViewPager rebuilds the tabs from the adapter's titles, registers a
 * listener that highlights the selected tab and forwards all three page callbacks to the one given
 * with setOnPageChangeListener, then shows the start page. A tap only sets the pager's current
 * item; the highlight moves when that change comes back through the pager listener.
 */
package com.elretra.manager.teachermodule.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page titled by the adapter's page title; the tab of the
 * page shown is highlighted and a tap on a tab shows its page. Page changes are passed on to the
 * listener given with setOnPageChangeListener.
 */
public class TabPageIndicator extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#2E9BF0");
    private static final int NORMAL = Color.parseColor("#333333");

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean needBottomLine;
    private final Paint linePaint = new Paint();

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Colour of the one-pixel line drawn under the row when setNeedBottomLine is on.
        linePaint.setColor(Color.parseColor("#E5E5E5"));
    }

    /** Draws a thin line under the whole row. */
    public void setNeedBottomLine(boolean needBottomLine) {
        this.needBottomLine = needBottomLine;
        invalidate();
    }

    /**
     * Read on every page event, so it can be set before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /** Builds the tabs of the pager's pages and shows the page at position. */
    public void setViewPager(ViewPager pager, int position) {
        viewPager = pager;
        // Clears the tabs of an earlier call, so calling setViewPager again rebuilds the row
        // instead of appending to it.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The highlight moves before the outside listener runs, so that listener sees the
                // new tab already selected.
                select(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // select is also called directly because the pager fires no onPageSelected when position
        // is already its current item.
        pager.setCurrentItem(position);
        select(position);
    }

    /**
     * Marks only the tab at position; a position outside the tabs leaves every tab unselected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED : NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the line lies over them along the bottom edge.
        if (needBottomLine) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }
}
