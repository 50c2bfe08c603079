package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A state label: white text on a rounded badge filled with the state's colour. */
public class RoundFillTextView extends AppCompatTextView {

    public RoundFillTextView(Context context) {
        super(context);
    }

    public RoundFillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text on a badge of the colour resource colorRes. */
    public void setData(String text, int colorRes) {
        // The resource is resolved to a colour value first. A raw resource id passed to
        // setDataByQingJiaState would be read as a colour.
        setDataByQingJiaState(text, ContextCompat.getColor(getContext(), colorRes));
    }

    /** The text on a badge of the colour value color (a state's colour, e.g. a leave's). */
    public void setDataByQingJiaState(String text, int color) {
        // A new badge is built on each call, so the previous colour never carries over. Corners
        // are 4 dp, and the text is always opaque white.
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(color);
        badge.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        setBackground(badge);
        setTextColor(0xFFFFFFFF);
        setText(text);
    }
}
