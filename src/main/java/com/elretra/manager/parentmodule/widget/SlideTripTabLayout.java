/*
 * Keeps a horizontal LinearLayout of TextView tabs inside a HorizontalScrollView in step with a
 * ViewPager. setViewPager must be called first: it rebuilds the tabs from the pager's adapter and
 * registers a page listener. Until then, setCurrentItem does nothing. A tab tap goes through
 * setCurrentItem, which moves the pager and recolours the tabs; a swipe reaches markSelected
 * through the page listener.
 */
package com.elretra.manager.parentmodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrolling strip of tab titles bound to a ViewPager: a tap picks the page, the page marks its tab. */
public class SlideTripTabLayout extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager viewPager;

    public SlideTripTabLayout(Context context) {
        this(context, null);
    }

    public SlideTripTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the tabs stretch across the full width when together they are
        // narrower than the view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page of the pager's adapter, titled by its page title, and selects current. */
    public void setViewPager(ViewPager pager, int current) {
        this.viewPager = pager;
        // Old tabs are removed so that a repeated call does not add a second set.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter yields no tabs, and setCurrentItem then rejects every position.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // This listener recolours the tabs when the user swipes to another page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        setCurrentItem(current);
    }

    public void setCurrentItem(int position) {
        // An out-of-range position is ignored, leaving both the pager and the tabs unchanged.
        if (viewPager != null && position >= 0 && position < tabs.getChildCount()) {
            // When the page actually changes, ViewPager also calls onPageSelected, so markSelected
            // runs twice with the same result.
            viewPager.setCurrentItem(position);
            markSelected(position);
        }
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public TextView getTab(int position) {
        // Returns null for a position that has no tab.
        return (TextView) tabs.getChildAt(position);
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.parseColor("#2E9BF0") : Color.parseColor("#666666"));
        }
    }
}
