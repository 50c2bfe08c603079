// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/** Helpers of the calendar. */
public class Utils {
    /** dp to pixels, rounded. */
    public static int dpi2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Moves the list so that its top sits y pixels below the top of the parent, over duration ms. */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView list, int y, int duration) {
        list.animate().translationY(y - list.getTop()).setDuration(duration).start();
    }
}
