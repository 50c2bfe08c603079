// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A FrameLayout around one content view (a list). A pull down at the top of the content, or
 * autoRefresh(), starts a refresh; a pull up at its bottom, or autoLoadMore(), starts a
 * load-more (when enabled). A small spinner shows until the caller finishes each one.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final ProgressBar headerSpinner;
    private final ProgressBar footerSpinner;
    private final int touchSlop;
    private float downY;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Sets one listener that both refreshes and loads more. */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    /** Starts a refresh now: the refresh listener runs at once. */
    public void autoRefresh() {
        // This stub calls the listener again even while a refresh is already under way, and calls
        // it at once. The library ignores autoRefresh unless the layout is idle, and calls the
        // listener only after the header has opened.
        if (!enableRefresh || refreshListener == null) {
            return;
        }
        handler.removeCallbacks(finishRefreshTask);
        refreshing = true;
        showSpinners();
        refreshListener.onRefresh(this);
    }

    /** Starts a load-more, as a pull-up at the end of the list does. */
    public void autoLoadMore() {
        if (!enableLoadMore || loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        showSpinners();
        loadMoreListener.onLoadMore(this);
    }

    /**
     * This hides the spinner at once, while the library's finishRefresh() with no argument first
     * waits out a short minimum display time.
     */
    public void finishRefresh() {
        handler.removeCallbacks(finishRefreshTask);
        refreshing = false;
        showSpinners();
    }

    /** Finishes the refresh after the given delay in milliseconds. */
    public void finishRefresh(int delayMillis) {
        handler.removeCallbacks(finishRefreshTask);
        handler.postDelayed(finishRefreshTask, delayMillis);
    }

    /** Finishes the load-more. */
    public void finishLoadMore() {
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
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev.getY() - downY);
            if (direction > 0) {
                autoRefresh();
            } else if (direction < 0) {
                autoLoadMore();
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, 0 for anything else. */
    private int pullDirection(float dy) {
        View content = content();
        if (dy > touchSlop && enableRefresh && !refreshing
                && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadMore && !loadingMore
                && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }
}
