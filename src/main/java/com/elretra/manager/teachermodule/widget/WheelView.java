/*
 * A scrolling column of equally tall text rows, with offset blank rows before and after the items
 * so that every item, the first and last included, can reach the middle row. The view is sized to
 * 2·offset+1 rows. onScrollChanged turns the scroll position into selectedIndex, and a tap scrolls
 * its row to the middle. Each change recolours the rows and tells the listener.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: offset rows above and below the selected one stay visible; scrolling
 * (or tapping a row) selects the row that comes to the middle, and the listener is told.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int position, String item);
    }

    private final LinearLayout column;
    private List<String> items = new ArrayList<>();
    /**
     * This is the number of blank rows on each side. setItems builds them, so call this before
     * setItems.
     */
    private int offset = 1;
    private int selectedIndex;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        // Every row is 40dp tall, for example 80px at a density of 2.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        column.removeAllViews();
        for (int i = 0; i < offset; i++) {
            column.addView(row(""));
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = row(items.get(i));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            column.addView(row);
        }
        for (int i = 0; i < offset; i++) {
            column.addView(row(""));
        }
        // The first item is marked selected and coloured, but the listener is not told.
        selectedIndex = 0;
        refreshRows();
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to whole rows: with offset 1 and 80px rows that is 3 rows, or
        // 240px, so the middle row sits offset rows down.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The scroll offset divided by the row height, rounded, gives the item in the middle,
        // because the blank rows push item i down by offset rows; t=130 with 80px rows gives
        // 1.625, which rounds to 2.
        int index = Math.round(t / (float) itemHeight);
        // The range check stops an empty list or an overscroll from selecting a row that isn't
        // there.
        if (index != selectedIndex && index >= 0 && index < items.size()) {
            selectedIndex = index;
            refreshRows();
            notifySelected();
        }
    }

    private void select(int index) {
        selectedIndex = index;
        // Scrolling to index·itemHeight puts that item in the middle; the onScrollChanged that
        // follows finds the index already selected.
        scrollTo(0, index * itemHeight);
        refreshRows();
        notifySelected();
    }

    private void notifySelected() {
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshRows() {
        for (int i = 0; i < items.size(); i++) {
            // Item i is child i+offset, after the leading blank rows.
            TextView row = (TextView) column.getChildAt(i + offset);
            row.setTextColor(i == selectedIndex ? Color.parseColor("#2D8CF0") : Color.parseColor("#BBBBBB"));
        }
    }

    /** The index in the items of the row in the middle. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }
}
