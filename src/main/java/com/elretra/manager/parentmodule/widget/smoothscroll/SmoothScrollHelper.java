package com.elretra.manager.parentmodule.widget.smoothscroll;

import android.support.v7.widget.RecyclerView;

/** Scrolls a list (laid out by ScrollLinearLayoutManager) to an item. */
public class SmoothScrollHelper {

    /** Scrolls smoothly so the item takes the place the layout manager's snap type gives. */
    public static void smoothScrollTo(RecyclerView recyclerView, int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /** Puts the item in the middle of the list. */
    public static void scrollToCenter(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // CENTER stays set on the manager, so later smoothScrollTo calls centre too. Other layout
        // managers just scroll smoothly.
        if (manager instanceof ScrollLinearLayoutManager) {
            ((ScrollLinearLayoutManager) manager).setSnapType(SnapType.CENTER);
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /** Brings the item into view. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        // Same as smoothScrollTo.
        recyclerView.smoothScrollToPosition(position);
    }
}
