package com.elretra.manager.parentmodule.widget.wheelview.adapters;

import android.content.Context;

/** The numbers from min to max (item 0 is min), each followed by the label. */
public class NumericWheelAdapter {
    private final Context context;
    private final int min;
    private final int max;
    private String label = "";

    public NumericWheelAdapter(Context context, int min, int max) {
        this.context = context;
        this.min = min;
        this.max = max;
    }

    public void setLabel(String label) {
        // null means no label.
        this.label = label == null ? "" : label;
    }

    public int getItemsCount() {
        // min 1 and max 12 give 12 items.
        return max - min + 1;
    }

    public String getItemText(int index) {
        // With min 1 and label "h", item 0 reads "1h".
        return (min + index) + label;
    }
}
