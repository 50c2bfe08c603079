/*
 * A LinearLayout used as a bottom tab item, with an ImageView as its first child and a
 * CheckedTextView as its second. setChecked changes the icon and the text's checked state
 * together. Both setNewInfo overloads store an unread count that hasNewInfo reports as present or
 * absent, and each setter calls invalidate. At construction it computes a 5 dp radius in pixels
 * and creates an oval drawable.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretra.manager.commonmodule.utils.Utils;

public class ButtomLinearLayout extends LinearLayout {

    private ShapeDrawable dot;
    private float radius;
    private boolean checked = false;
    private int newInfoCount = 0;

    public ButtomLinearLayout(Context context) {
        this(context, null);
    }

    public ButtomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A LinearLayout without a background skips onDraw by default; this makes it run.
        setWillNotDraw(false);
        initDot();
    }

    public void setNewInfo(int count) {
        newInfoCount = count;
        invalidate();
    }

    public boolean hasNewInfo() {
        return newInfoCount > 0;
    }

    /**
     * Maps true to 1 and false to 0, so hasNewInfo gives the same answer after either overload.
     */
    public void setNewInfo(boolean newInfo) {
        if (newInfo) {
            newInfoCount = 1;
        } else {
            newInfoCount = 0;
        }
        invalidate();
    }

    private void initDot() {
        radius = Utils.dp2px(getContext(), 5);
        dot = new ShapeDrawable(new OvalShape());
    }

    /**
     * pic is a drawable resource set as the background of the first child.
     */
    public void setChecked(boolean checked, int pic) {
        this.checked = checked;
        // The casts need the children in this order; any other layout throws ClassCastException.
        ImageView imageView = (ImageView) getChildAt(0);
        CheckedTextView checkedTextView = (CheckedTextView) getChildAt(1);
        imageView.setBackgroundResource(pic);
        if (isChecked()) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
