/*
 * Holds a horizontal RecyclerView whose built-in adapter reads the shared images list; subclasses
 * supply createPage to build a page and bindPage to load a URL into it. setImages replaces the
 * list and the listener, then refreshes the adapter. The listener is read at tap time, so a later
 * setImages also applies to pages already bound.
 */
package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A banner: one page per image in a horizontal, snapping RecyclerView; a tap reports its index. */
public abstract class RecyclerViewBannerBase extends FrameLayout {
    protected final RecyclerView recyclerView;
    protected final List<String> images = new ArrayList<>();
    protected BannerClickListener clickListener;

    public RecyclerViewBannerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Snaps each fling or drag so that one page settles in view.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View page = createPage(parent.getContext());
                // Full-size pages make each page as wide as the banner.
                page.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                bindPage(holder.itemView, images.get(position));
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        // Read at tap time, so the index stays right after the holder is rebound
                        // to another position.
                        clickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
    }

    public void setImages(List<String> urls, BannerClickListener listener) {
        images.clear();
        // A null list throws here, before the listener or the adapter has changed.
        images.addAll(urls);
        clickListener = listener;
        // Redraws every page from the new list.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public int getImageCount() {
        return images.size();
    }

    protected abstract View createPage(Context context);

    protected abstract void bindPage(View page, String url);

    public interface BannerClickListener {
        void onItemClick(int index);
    }
}
