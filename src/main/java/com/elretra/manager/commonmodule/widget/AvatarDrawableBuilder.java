package com.elretra.manager.commonmodule.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Builds a round avatar of one colour with a letter on it, for accounts without a picture. */
public class AvatarDrawableBuilder {
    private int textColor;
    private int width = -1;

    public static AvatarDrawableBuilder builder() {
        return new AvatarDrawableBuilder();
    }

    public AvatarDrawableBuilder beginConfig() {
        return this;
    }

    public AvatarDrawableBuilder textColor(int color) {
        textColor = color;
        return this;
    }

    public AvatarDrawableBuilder width(int width) {
        this.width = width;
        return this;
    }

    public AvatarDrawableBuilder endConfig() {
        return this;
    }

    public Drawable build(final String text, final int color) {
        return new Drawable() {
            private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Paint letter = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect r = getBounds();
                fill.setColor(color);
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.min(r.width(), r.height()) / 2f, fill);
                letter.setColor(textColor);
                letter.setTextAlign(Paint.Align.CENTER);
                letter.setTextSize(Math.min(r.width(), r.height()) / 2f);
                float y = r.exactCenterY() - (letter.descent() + letter.ascent()) / 2;
                canvas.drawText(text, r.exactCenterX(), y, letter);
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }

            @Override
            public int getIntrinsicHeight() {
                return width;
            }

            @Override
            public void setAlpha(int alpha) {
                fill.setAlpha(alpha);
                letter.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                fill.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
