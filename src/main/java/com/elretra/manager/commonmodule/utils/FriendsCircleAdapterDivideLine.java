/*
 * Reserves space under every row except the last and paints a grey bar of half a
 * density-independent pixel there. getItemOffsets and onDraw use the same last-row test, so space
 * is never left without a bar, nor a bar drawn without space.
 */
package com.elretra.manager.commonmodule.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A thin grey line between the rows of a vertical list (none after the last row). */
public class FriendsCircleAdapterDivideLine extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public FriendsCircleAdapterDivideLine() {
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    /**
     * For example, density 3 gives (int)1.5 = 1 px and density 4 gives 2 px; the floor of 1 keeps
     * the line visible on low-density screens.
     */
    private static int lineHeight(View view) {
        return Math.max(1, (int) (view.getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view whose position is not yet known, such as one being removed, is treated as last
        // and gets no gap.
        boolean last = position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : lineHeight(view));
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Spans the list between its horizontal padding, not the child's own bounds.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Adds the translation so the line follows a row while it is being animated.
            int top = child.getBottom() + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + lineHeight(child), paint);
        }
    }
}
