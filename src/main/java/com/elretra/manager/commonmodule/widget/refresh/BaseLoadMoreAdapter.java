package com.elretra.manager.commonmodule.widget.refresh;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.commonmodule.adapter.BaseViewHolder;

/**
 * A RecyclerView adapter that asks for the next page when the list reaches its end, with a footer
 * row that says whether more is loading or nothing is left.
 * <p>
 * A subclass gives the rows: {@link #getItemSize()}, {@link #getItemLayout(int)} and
 * {@link #bindView(BaseViewHolder, int)}; a tap on a row goes to {@link #onItemClick(View, int)}.
 * The listener's onLoadMore runs when the footer is first shown (so a first page too short to
 * scroll still leads to the second) and afterwards each time the user scrolls to the end of the
 * list; never while a load is running (until loadMoreComplete), after loadMoreEnd (until
 * setNoMoreData(false)), with load-more switched off, or when {@link #canLoadMore()} says no.
 */
public class BaseLoadMoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Row view types are the rows' layout ids, which onCreateViewHolder inflates as is. -1 is
     * never a resource id, so the footer's type cannot clash with a row's.
     */
    private static final int TYPE_FOOTER = -1;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private boolean noMoreData;
    /**
     * Set once and never cleared, so the footer triggers a load only the first time it is bound
     * for this adapter. After that, only scrolling does.
     */
    private boolean footerTriggered;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            // Only a scroll toward the end asks. The onScrolled(0, 0) that RecyclerView sends
            // after a layout does not.
            if (dy > 0 && isLastRowVisible(view)) {
                requestLoadMore();
            }
        }
    };

    // Hooks.

    /** The number of rows, not counting the footer. */
    public int getItemSize() {
        return 0;
    }

    /** The layout of the row at position. */
    public int getItemLayout(int position) {
        return 0;
    }

    /** Fills the row at position. */
    public void bindView(BaseViewHolder viewHolder, int position) {
    }

    /** A tap on the row at position. */
    public void onItemClick(View v, int position) {
    }

    /** Whether the next page may be asked for now. */
    public boolean canLoadMore() {
        return true;
    }

    // Load-more state.

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Shows or hides the footer and allows or stops loading more. */
    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            // The footer row comes or goes with this flag, so the item count changes and the whole
            // list is rebound.
            notifyDataSetChanged();
        }
    }

    /** The running load has ended; the end of the list may ask for the next page again. */
    public void loadMoreComplete() {
        loading = false;
        // Rebinds the footer so its text matches the new state.
        refreshFooter();
    }

    /** Nothing is left to load: the footer says so and no more pages are asked for. */
    public void loadMoreEnd() {
        loading = false;
        noMoreData = true;
        refreshFooter();
    }

    /** Sets or clears the "nothing left" state, for example for a new search. */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (noMore) {
            // Clearing the flag leaves a running load as it is; only setting it ends the load.
            loading = false;
        }
        refreshFooter();
    }

    private boolean footerShown() {
        // An empty list has no footer. Since requestLoadMore checks this too, an empty list never
        // asks for more.
        return loadMoreEnabled && getItemSize() > 0;
    }

    private void refreshFooter() {
        if (footerShown()) {
            // The footer sits one past the last row, e.g. position 20 after 20 rows.
            notifyItemChanged(getItemSize());
        }
    }

    private void requestLoadMore() {
        if (onLoadMoreListener == null || loading || noMoreData || !footerShown() || !canLoadMore()) {
            return;
        }
        // Set before the call. A listener that finishes at once and calls loadMoreComplete inside
        // onLoadMore then leaves loading false. Set afterwards, it would stay true and block every
        // later load.
        loading = true;
        onLoadMoreListener.onLoadMore();
    }

    private boolean isLastRowVisible(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // getItemCount counts the footer, so with 20 rows and the footer this is true once
            // position 20, the footer, is visible.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getItemCount() - 1;
        }
        // For other layout managers: true when the list cannot scroll further down.
        return !view.canScrollVertically(1);
    }

    // Adapter.

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
        // Added on every attach and removed on detach. recyclerView is kept only for the footer's
        // post.
        view.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView view) {
        view.removeOnScrollListener(scrollListener);
        recyclerView = null;
        super.onDetachedFromRecyclerView(view);
    }

    @Override
    public int getItemCount() {
        return getItemSize() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (footerShown() && position == getItemSize()) {
            return TYPE_FOOTER;
        }
        return getItemLayout(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            footer.setTextColor(Color.parseColor("#999999"));
            // 12 dp in pixels, e.g. 24 px at density 2.0.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(noMoreData ? "没有更多数据了" : "正在加载...");
            if (!footerTriggered && recyclerView != null) {
                // Asked for after the layout pass that shows the footer, not during it.
                footerTriggered = true;
                // requestLoadMore checks every condition again when the post runs, not when it is
                // posted.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLoadMore();
                    }
                });
            }
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, since rows may have moved since the bind. A tap on a row still
                // waiting for layout, or on the footer, is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < getItemSize()) {
                    onItemClick(v, adapterPosition);
                }
            }
        });
        // bindView runs after this, so a click listener it sets on itemView replaces the one
        // above.
        bindView(holder, position);
    }
}
