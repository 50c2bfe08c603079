/*
 * Draws a label inside a rounded outline in its own text colour: a GradientDrawable with 4dp
 * corners and a 1dp stroke becomes the view's background when the view is built.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A label inside a rounded outline of its own text colour. */
public class RoundBoundTextView extends AppCompatTextView {

    public RoundBoundTextView(Context context) {
        this(context, null);
    }

    public RoundBoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bound = new GradientDrawable();
        bound.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        // The stroke colour is read once here, so a later setTextColor leaves the outline as it
        // was; a width of density pixels is 1dp, for example 3px at density 3.
        bound.setStroke((int) getResources().getDisplayMetrics().density, getCurrentTextColor());
        setBackground(bound);
    }
}
