/*
 * Extends ShapeDrawable: the shape, drawn with its paint colour, forms the background, and draw
 * then centres the text on top with a separate anti-aliased paint. Builder only collects textColor
 * and fontSize. build gives a rectangle, buildRound gives an oval, and beginConfig and endConfig
 * return the builder unchanged. A textColor that is never set stays 0, which is fully transparent,
 * so the text would not show.
 */
package com.elretra.manager.parentmodule.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A letter on a coloured square or circle, the avatar of someone without a picture:
 * {@code TextDrawableBuilder.builder().beginConfig().textColor(..).fontSize(..).endConfig().buildRound(text, color)}.
 */
public class TextDrawableBuilder extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawableBuilder(Shape shape, String text, int color, int textColor, int fontSize) {
        super(shape);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A size of 0 or less leaves the paint's own default text size in place.
        if (fontSize > 0) {
            textPaint.setTextSize(fontSize);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // The size is reset to half the shorter side when it is not positive, or when it is larger
        // than the height of non-empty bounds. Example: with 100 by 60 bounds and a size of 80,
        // the size becomes 30.
        if (textPaint.getTextSize() <= 0 || r.height() > 0 && textPaint.getTextSize() > r.height()) {
            textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        }
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs. Example: ascent -28 and descent 8 put the baseline 10 px below
        // the centre.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class Builder {
        private int textColor;
        private int fontSize;

        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * Each call makes a new drawable from the builder's current settings, so one builder can
         * produce many avatars.
         */
        public TextDrawableBuilder build(String text, int color) {
            return new TextDrawableBuilder(new RectShape(), text, color, textColor, fontSize);
        }

        public TextDrawableBuilder buildRound(String text, int color) {
            return new TextDrawableBuilder(new OvalShape(), text, color, textColor, fontSize);
        }
    }
}
