/*
 * A TextView whose size comes from the device's screen width and not from the parent's measure
 * specs. The width is the screen width divided by textNumber, with textNumber capped at 3, and the
 * height is one sixth of the screen width. On a 1080 px screen, textNumber 2 gives 540 × 180 and
 * textNumber 5 gives 360 × 180. textNumber must be set to at least 1 before layout.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class ClassTextView extends TextView {
    private int textNumber = 0;

    public ClassTextView(Context context) {
        super(context);
    }

    public ClassTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getTextNumber() {
        return textNumber;
    }

    public void setTextNumber(int textNumber) {
        this.textNumber = textNumber;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = getScreenWidth();

        int width;
        if (getTextNumber() >= 3) {
            width = screenWidth / 3;
        } else {
            width = screenWidth / getTextNumber();
        }
        setMeasuredDimension(width, screenWidth / 6);
    }

    /**
     * Reads the full width of the default display in pixels, not the width of the parent.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
