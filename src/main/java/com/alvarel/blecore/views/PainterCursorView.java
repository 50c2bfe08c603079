package com.alvarel.blecore.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The cursor over the recording canvas: where the pen is (x, y; filled while penDown, a ring while
 * it hovers) and where the finger last touched (cursorX, cursorY).
 */
public class PainterCursorView extends View {
    /**
     * A negative value hides that mark. The fields are set directly and show on the next redraw.
     */
    public short x = -1;
    public short y = -1;
    public boolean penDown;
    public int cursorX = -1;
    public int cursorY = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PainterCursorView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (x >= 0 && y >= 0) {
            // Filled when down and a ring when hovering, so the two look different.
            paint.setStyle(penDown ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, 8, paint);
        }
        if (cursorX >= 0 && cursorY >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cursorX, cursorY, 8, paint);
        }
    }
}
