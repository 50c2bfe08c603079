package com.elretra.manager.parentmodule.widget.smoothscroll;

import com.elretra.manager.commonmodule.adapter.BaseAdapter;

/** The adapter of a scrolling number strip: remembers the selected position. */
public abstract class BaseSmoothAdapter extends BaseAdapter {
    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;

    /**
     * This only stores the position; nothing is redrawn here.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setSelected(int position) {
        setSelectedPosition(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
