/*
 * Turns an adapter's views into a grid of square cells: setAdapter creates up to nine children and
 * records each one's first ImageView, then onMeasure and onLayout size and place them. Both passes
 * take the column count and cell size from the current child count, so the grid's shape follows
 * what setAdapter added.
 */
package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine pictures of a post in a grid: one picture alone, larger; two or four in two
 * columns; otherwise three columns. The cells come from a ListAdapter (getView for each
 * position). A tap on a picture reports its position and its ImageView, and getImageViews gives
 * the pictures in order, so an image viewer can open from the tapped thumbnail.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    private ListAdapter adapter;
    private OnImageClickListener onImageClickListener;
    private final List<ImageView> imageViews = new ArrayList<>();
    private final int gap;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    /** Builds the cells: one view per position of the adapter, at most nine. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Old cells and their images are removed first, so a second call rebuilds the grid rather
        // than appending to it; a null adapter leaves the grid empty.
        removeAllViews();
        imageViews.clear();
        if (adapter == null) {
            return;
        }
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // No view is recycled: each call builds a fresh cell with this grid as its parent.
            View cell = adapter.getView(i, null, this);
            // A skipped cell shifts later children down one index, while clicks still report
            // adapter positions.
            if (cell == null) {
                continue;
            }
            final ImageView image = findImage(cell);
            if (image != null) {
                // A cell without an ImageView adds nothing here, so list indices can then run
                // behind adapter positions.
                imageViews.add(image);
            }
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        // Reports the cell itself when it holds no ImageView.
                        onImageClickListener.onImageClick(position, image != null ? image : v);
                    }
                }
            });
            addView(cell, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** The pictures' ImageViews, in the order of their positions. */
    public List<ImageView> getImageViews() {
        return new ArrayList<>(imageViews);
    }

    /**
     * Searches depth-first: the cell itself, then its children in order; the first ImageView found
     * wins.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView image = findImage(group.getChildAt(i));
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }

    private int columns() {
        int count = getChildCount();
        if (count == 1) {
            return 1;
        }
        // Two and four pictures use two columns, so four make a 2x2 square; every other count uses
        // three.
        return count == 2 || count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int content = width - getPaddingLeft() - getPaddingRight();
        // A third of the padded width less two gaps, whatever the column count: width 300 and gap
        // 8 give (300 - 16) / 3 = 94; the result never goes below zero.
        int cell = Math.max(0, (content - 2 * gap) / 3);
        // A lone picture spans two cells and the gap between them: 94 * 2 + 8 = 196.
        return getChildCount() == 1 ? cell * 2 + gap : cell;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up: five pictures in three columns give (5 + 2) / 3 = 2.
        int rows = (count + columns() - 1) / columns();
        int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cell + gap);
            int top = getPaddingTop() + row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
