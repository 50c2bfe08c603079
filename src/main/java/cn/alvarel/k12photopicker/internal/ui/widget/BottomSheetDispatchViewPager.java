package cn.alvarel.k12photopicker.internal.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo pager under a bottom sheet: while the sheet is open, the pager does not take the
 * touches (no paging), so they reach the sheet and the photo under them.
 */
public class BottomSheetDispatchViewPager extends ViewPager {
    private BottomSheetBehavior bottomSheet;

    public BottomSheetDispatchViewPager(Context context) {
        super(context);
    }

    public BottomSheetDispatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheet(BottomSheetBehavior bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only STATE_EXPANDED stops paging; collapsed, dragging and settling let the pager
        // intercept as usual. Children still receive the events.
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
