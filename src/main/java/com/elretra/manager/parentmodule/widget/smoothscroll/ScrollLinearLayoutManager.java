/*
 * Overrides smoothScrollToPosition to build a LinearSmoothScroller whose calculateDtToFit reads
 * snapType while the scroll runs. setSnapType must therefore be called before a scroll for it to
 * take effect. Every other kind of scrolling is left to LinearLayoutManager.
 */
package com.elretra.manager.parentmodule.widget.smoothscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/** A LinearLayoutManager whose smooth scroll puts the target item at the start, centre or end. */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    private SnapType snapType = SnapType.START;

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                switch (snapType) {
                    case CENTER:
                        // The distance from the view's centre to the box's centre. Example: a box
                        // from 0 to 1000 and a view from 100 to 300 give 500 - 200 = 300.
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    case END:
                        return boxEnd - viewEnd;
                    default:
                        // START, and any other value, aligns the view's start with the box's
                        // start; snapPreference is not used.
                        return boxStart - viewStart;
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
