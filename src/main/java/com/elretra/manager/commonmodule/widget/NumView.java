package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A number (a question's index, an option letter) in a round badge, drawn as up to three
 * concentric circles behind the text: an outer ring (setNeedOuter, setOuterBg), an inside ring
 * within it (setNeedInside, setInsideBg) and the inner disc (setInnerBg). The screens colour the
 * parts to tell answered, right, wrong and current questions apart. Colours not set are
 * transparent, so the view's own background shows through.
 */
public class NumView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int outerBg = Color.TRANSPARENT;
    private int insideBg = Color.TRANSPARENT;
    private int innerBg = Color.TRANSPARENT;
    private boolean needOuter;
    private boolean needInside;

    public NumView(Context context) {
        this(context, null);
    }

    public NumView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setNumText(String text) {
        setText(text);
    }

    public void setOuterBg(int color) {
        outerBg = color;
        invalidate();
    }

    public void setInsideBg(int color) {
        insideBg = color;
        invalidate();
    }

    public void setInnerBg(int color) {
        innerBg = color;
        invalidate();
    }

    public void setNeedOuter(boolean need) {
        needOuter = need;
        invalidate();
    }

    public void setNeedInside(boolean need) {
        needInside = need;
        invalidate();
    }

    /**
     * Each circle is drawn over the previous one, and the text comes last so it stays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The badge is round even in a non-square view: the radius is half the shorter side.
        float radius = Math.min(cx, cy);
        // A tenth of the radius, but at least 1px. Example: a 40px view gives radius 20 and ring
        // 2, so the outer ring is 20, the inside ring 18 and the inner disc 16.
        float ring = Math.max(1f, radius / 10f);
        if (needOuter) {
            paint.setColor(outerBg);
            canvas.drawCircle(cx, cy, radius, paint);
            radius -= ring;
        }
        if (needInside) {
            paint.setColor(insideBg);
            canvas.drawCircle(cx, cy, radius, paint);
            radius -= ring;
        }
        // The inner disc is always drawn. Its radius shrinks by one ring for each ring that is
        // turned on.
        paint.setColor(innerBg);
        canvas.drawCircle(cx, cy, radius, paint);
        super.onDraw(canvas);
    }
}
