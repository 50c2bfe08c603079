package com.elretra.manager.parentmodule.widget.ninegridimg;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The pictures of a nine-picture grid: one view per entry of list. */
public abstract class NineGridAdapter {
    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Same as getItemCount: a null list counts as 0.
     */
    public int getCount() {
        return getItemCount();
    }

    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * NineGridlayout always passes a null convertView, so a new view is expected each time.
     */
    public abstract View getView(int position, View convertView);
}
