package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, every row in one layout. Binding a row calls
 * {@link #convert(ViewHolder, Object)} and then {@link #convert(ViewHolder, Object, int)} with the
 * row's {@link ViewHolder} and item; both are empty here and a subclass overrides the one it
 * uses. The adapter works on the list it is given (a new one for null): setData replaces the
 * list's content, addData appends (a page loaded further down), remove/removeItem take one row
 * out; each updates the rows.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int layoutId;
    protected List<T> dataList;

    /** data is kept (not copied); null starts an empty list. */
    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.dataList = data != null ? data : new ArrayList<T>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = dataList.get(position);
        convert(holder, item);
        convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    protected void convert(ViewHolder holder, T item) {
    }

    protected void convert(ViewHolder holder, T item, int position) {
    }

    /** The adapter's list (the rows shown); changes to it show after notifyDataSetChanged. */
    public List<T> getData() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** Shows the given items instead of the current ones. */
    public void setData(List<T> data) {
        if (data != dataList) {
            List<T> items = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
            try {
                dataList.clear();
                dataList.addAll(items);
            } catch (UnsupportedOperationException fixedSizeList) {
                dataList = items;
            }
        }
        notifyDataSetChanged();
    }

    /** Same as setData. */
    public void updateData(List<T> data) {
        setData(data);
    }

    /** Appends the given items after the current ones. */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /** Takes the row at position out. */
    public void remove(int position) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataList.size() - position);
    }

    /** Same as remove. */
    public void removeItem(int position) {
        remove(position);
    }
}
