/*
 * Wraps a NumberPicker whose values 0 to count-1 display the adapter's item texts, and keeps its
 * own currentItem in step with it. User scrolls reach setCurrentItem through the picker's change
 * listener, and callers can call it directly. setCurrentItem moves the picker when the index is in
 * range and notifies listeners only when the index differs from the stored one.
 */
package com.elretra.manager.parentmodule.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.elretra.manager.parentmodule.widget.wheelview.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of the items of its adapter (shown by a NumberPicker); items are counted from
 * 0. Each change of the current item, by the user or by setCurrentItem, is told to the changing
 * listeners.
 */
public class WheelView extends FrameLayout {
    private final NumberPicker picker;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private NumericWheelAdapter adapter;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so values cannot be typed in.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                setCurrentItem(newVal);
            }
        });
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItemText(i);
        }
        // NumberPicker checks the displayed values against the range, so they are cleared before
        // the range changes; a shorter old array with a larger new max would be rejected.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        // Clamping keeps an earlier selection inside the new list. Example: item 30 with a 28-item
        // adapter becomes 27.
        setCurrentItem(Math.min(currentItem, items.length - 1));
    }

    public NumericWheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // An index outside the adapter's range does not move the picker.
        if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
            picker.setValue(index);
        }
        // After a user scroll the picker is already at this value, so setValue above only repeats
        // it. Listeners hear each change once, with the old and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : listeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * With wrap on, scrolling past the last item continues at the first.
     */
    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    /** The rows the wheel shows at once; the picker always shows three. */
    public void setVisibleItems(int count) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }
}
