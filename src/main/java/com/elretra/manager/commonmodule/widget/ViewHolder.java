package com.elretra.manager.commonmodule.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of {@link CommonAdapter}: finds the row's views by id (once each) and sets their
 * text, colour, image, background, visibility and listeners. The setters return the holder.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found views are cached; an id not found is not cached and is searched again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with the given id in this row, cast to what the caller assigns it to. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        // The cast happens at the caller's assignment, so an id naming a view of another type
        // throws ClassCastException there.
        return (T) view;
    }

    /** The text of the TextView with the given id; null shows as empty. */
    public ViewHolder setText(int id, Object text) {
        TextView view = getView(id);
        if (view != null) {
            // Other objects go through String.valueOf, so 3 shows "3". A missing view is skipped
            // silently, as in every setter.
            view.setText(text == null ? "" : text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        }
        return this;
    }

    /** The text colour (a colour value, not a resource id) of the TextView with the given id. */
    public ViewHolder setTextColor(int id, int color) {
        TextView view = getView(id);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        ImageView view = getView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    public ViewHolder setBackgroundRes(int id, int resId) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /** Shows the view with the given id, or hides it (GONE). */
    public ViewHolder setVisible(int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            // GONE, so a hidden view takes no space in the row.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewHolder setOnLongClickListener(int id, View.OnLongClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }
}
