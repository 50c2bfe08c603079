/*
 * A horizontal layout of a title and an arrow that works as one sort switch. squareState holds the
 * state, and setSquareState keeps the arrow and both colours matching it. A tap on the layout
 * moves the state and then calls the callback, so the owner can read getSquareState and sort
 * again.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sort switch: a title and an arrow. Its state is -1 (not sorting by it), 0 (ascending) or 1
 * (descending); a tap selects it (ascending first, then it flips) and tells the callback.
 */
public class SortSelectorView extends LinearLayout {

    public interface OnTouchCallback {
        void onTouched();
    }

    private final TextView titleView;
    private final TextView arrowView;
    private int squareState = -1;
    private OnTouchCallback onTouchCallback;

    public SortSelectorView(Context context) {
        this(context, null);
    }

    public SortSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        arrowView = new TextView(context);
        if (attrs != null) {
            // The title takes the android:text value as it is written in the layout; setmTitleText
            // can replace it later.
            titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        addView(titleView);
        addView(arrowView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap from -1 or 1 gives 0, and a tap from 0 gives 1, so an unselected switch
                // always starts ascending.
                setSquareState(squareState == 0 ? 1 : 0);
                if (onTouchCallback != null) {
                    onTouchCallback.onTouched();
                }
            }
        });
        setSquareState(-1);
    }

    public int getSquareState() {
        return squareState;
    }

    public void setSquareState(int state) {
        squareState = state;
        // Any state other than 0 or 1 shows the two-way arrow. Only -1 is grey; every other value
        // is blue.
        arrowView.setText(state == 0 ? " ↑" : state == 1 ? " ↓" : " ↕");
        int color = state == -1 ? Color.parseColor("#9B9B9B") : Color.parseColor("#2D8CF0");
        titleView.setTextColor(color);
        arrowView.setTextColor(color);
    }

    public void setOnTouchCallback(OnTouchCallback callback) {
        this.onTouchCallback = callback;
    }

    public void setmTitleText(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }
}
