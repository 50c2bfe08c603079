package com.elretra.manager.commonmodule.adapter;

/** A tap on a row of a {@link BaseAdapter} or {@link NormalAdapter}, given by its position. */
public interface OnItemClickListener {
    /**
     * The adapter position at the moment of the tap, never NO_POSITION.
     */
    void onItemClick(int position);
}
