// Stand-in for the MaterialRefreshLayout library (com.cjj), which no registry serves.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A FrameLayout around one content view (a list). Pulling down at the top of the content, or
 * autoRefresh(), starts a refresh; pulling up at its bottom, when load-more is on, starts a
 * load-more. Each shows a small spinner until the caller finishes it.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;
    private final int touchSlop;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerSpinner = spinner(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footerSpinner = spinner(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar spinner(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Starts a refresh now: the listener's refresh hook runs at once. */
    public void autoRefresh() {
        if (listener == null) {
            return;
        }
        refreshing = true;
        showSpinners();
        listener.onRefresh(this);
    }

    /** Starts a load-more, as a pull-up at the end of the list does; ignored while it is off. */
    public void autoRefreshLoadMore() {
        if (listener == null || !loadMoreEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        showSpinners();
        listener.onRefreshLoadMore(this);
    }

    public void finishRefresh() {
        refreshing = false;
        showSpinners();
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        showSpinners();
    }

    /** Ends the refresh at once; this stand-in ends a running load-more with it. */
    public void finishRefreshing() {
        refreshing = false;
        loadingMore = false;
        showSpinners();
    }

    private void showSpinners() {
        headerSpinner.setVisibility(refreshing ? VISIBLE : GONE);
        footerSpinner.setVisibility(loadingMore ? VISIBLE : GONE);
        if (refreshing || loadingMore) {
            headerSpinner.bringToFront();
            footerSpinner.bringToFront();
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerSpinner && child != footerSpinner) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(ev.getY() - downY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pullDirection(ev.getY() - downY);
                if (direction > 0) {
                    autoRefresh();
                } else if (direction < 0) {
                    autoRefreshLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, 0 for anything else. */
    private int pullDirection(float dy) {
        View content = content();
        if (dy > touchSlop && !refreshing && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && loadMoreEnabled && !loadingMore
                && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
