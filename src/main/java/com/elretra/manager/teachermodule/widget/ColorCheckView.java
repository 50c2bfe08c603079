/*
 * A square color swatch built on a text view. onMeasure makes both sides equal to the larger
 * measured side. onDraw fills a rectangle inset 10 px from each edge with the parsed color and,
 * when the view is selected, draws a 5 px outline along the view's edges in the same color.
 * setColor and setSelect do not call invalidate, so callers must trigger a redraw themselves.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ColorCheckView extends AppCompatTextView {

    private Paint paint;
    private boolean selected = false;
    private String color = "#000000";

    public ColorCheckView(Context context) {
        super(context);
    }

    public ColorCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns on anti-aliasing and bitmap filtering for the canvas in onDraw.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void setColor(String color) {
        this.color = color;
    }

    public void setSelect(boolean select) {
        selected = select;
    }

    public ColorCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // For example, a measured 80 × 60 becomes 80 × 80.
        int size = Math.max(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tWidth = getWidth();
        int tHeight = getHeight();
        canvas.setDrawFilter(drawFilter);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Color.parseColor needs a form such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot parse.
        paint.setColor(Color.parseColor(color));
        // The 10 px inset leaves a gap between the fill and the selection outline.
        canvas.drawRect(10, 10, tWidth - 10, tHeight - 10, paint);

        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // The stroke is centered on the view's edges, so only its inner half falls inside the
            // bounds.
            canvas.drawRect(0, 0, tWidth, tHeight, paint);
        }
    }
}
