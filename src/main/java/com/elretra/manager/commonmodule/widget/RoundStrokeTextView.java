package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A small label in a rounded outline, text and outline in one colour: the role tag ("老师",
 * "家长") of a conversation row.
 */
public class RoundStrokeTextView extends AppCompatTextView {

    public RoundStrokeTextView(Context context) {
        this(context, null);
    }

    public RoundStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // 4dp at the sides and 1dp above and below, rounded to pixels.
        int padding = dp(4);
        setPadding(padding, dp(1), padding, dp(1));
    }

    /** Shows text in the colour of the given colour resource, inside an outline of that colour. */
    public void setData(String text, int colorRes) {
        int color;
        try {
            color = ContextCompat.getColor(getContext(), colorRes);
        } catch (RuntimeException notAResource) {
            // A value that is not a colour resource makes getColor throw, and the tag is then
            // drawn in gray.
            color = Color.GRAY;
        }
        setText(text);
        setTextColor(color);
        // Only the outline is drawn; the fill is transparent. A new drawable is made on each call.
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(Color.TRANSPARENT);
        outline.setCornerRadius(dp(4));
        // Half a dp, never under 1px: density 2 gives 1px and density 4 gives 2px.
        outline.setStroke(Math.max(1, dp(1) / 2), color);
        setBackground(outline);
    }

    private int dp(int value) {
        // Rounded to the nearest pixel: 4dp at density 1.5 gives 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
