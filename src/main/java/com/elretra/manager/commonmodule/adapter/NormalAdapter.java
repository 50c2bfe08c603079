package com.elretra.manager.commonmodule.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A {@link BaseAdapter} over a list, every row in one layout: the row count is the list's size
 * (0 for no list) and the list stays the caller's, so changing it and calling
 * notifyDataSetChanged updates the rows. Subclasses read the rows from {@link #data} (or
 * {@link #dataList}, the same list) in one of the bind hooks: those of BaseAdapter, then
 * {@link #convert}, called last.
 */
public class NormalAdapter<T> extends BaseAdapter {
    protected List<T> data;
    /** The same list as {@link #data}. */
    protected List<T> dataList;
    protected int layoutId;

    public NormalAdapter(List<T> data, int layoutId) {
        this.data = data;
        // Both fields refer to one list only until either is reassigned. After that they differ.
        this.dataList = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    protected int getLayoutId(int position) {
        // One layout for every position, so all rows share one view type and recycle into each
        // other.
        return layoutId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // convert runs after all of BaseAdapter's hooks, including the click wiring.
        convert((BaseViewHolder) holder, position);
    }

    protected void convert(BaseViewHolder holder, int position) {
    }
}
