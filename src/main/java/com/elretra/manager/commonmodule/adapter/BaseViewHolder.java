package com.elretra.manager.commonmodule.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of the app's RecyclerView adapters ({@link BaseAdapter}, {@link NormalAdapter},
 * {@code widget.refresh.BaseLoadMoreAdapter}): finds the row's views by id, once each.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Caches views by id, so each id is looked up in the row only once.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with the given id in this row, cast to what the caller assigns it to. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A miss is not cached, so an id missing from the row is searched for again on every
            // call.
            if (view != null) {
                views.put(id, view);
            }
        }
        // Unchecked cast: a wrong target type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /** Same as getView. */
    public <T extends View> T findView(int id) {
        return getView(id);
    }

    /** The text of the TextView with the given id; null shows as empty. */
    public BaseViewHolder setText(int id, Object text) {
        TextView view = getView(id);
        if (view != null) {
            // A CharSequence is set as it is, so spans stay; anything else goes through
            // String.valueOf. A missing view makes this a no-op, and it still returns this for
            // chaining.
            view.setText(text == null ? "" : text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        }
        return this;
    }
}
