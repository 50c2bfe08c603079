package com.alvarel.blecore.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The recording canvas: background pictures (PhotoView, draggable while photo editing is on) under
 * a layer of strokes. Strokes come from the pen (drawPoint) or, for a recording without pen, from
 * the finger once setPenDrawViewOnTouchListener is on; each touch point is also reported to the
 * OnTouchPointChangeListener. scrollDown/scrollUp move the page; the save methods write a part of
 * the canvas as PNG.
 */
public class MultipleCanvasView extends FrameLayout {

    /** What the pointer does: Pen draws. */
    public enum PenModel {
        Pen
    }

    /** A touch on the stroke layer: where, and whether the finger is down (false when it lifts). */
    public interface OnTouchPointChangeListener {
        void onTouchPointChange(int x, int y, boolean isTouch);
    }

    /**
     * Kept in the order the pictures were added, which is also their order as children, below the
     * stroke layer.
     */
    private final List<PhotoView> photoViews = new ArrayList<>();
    private final StrokeView strokeView;
    private OnTouchPointChangeListener touchListener;
    private PenModel penModel = PenModel.Pen;
    private int recordType;
    private int canvasWidth;
    private int canvasHeight;
    private int penColor = Color.BLACK;
    private int penWeight = 3;
    private int scrollOffset;

    public MultipleCanvasView(Context context) {
        this(context, null);
    }

    public MultipleCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        strokeView = new StrokeView(context);
        addView(strokeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 1: recording without pen (finger), 2: recording with the pen. */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setPenModel(PenModel penModel) {
        this.penModel = penModel;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenWeight(int penWeight) {
        this.penWeight = penWeight;
    }

    public void setSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /** The background picture, scaled to the canvas width, as the lowest layer. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        Bitmap shown = bitmap;
        // The height keeps the aspect ratio. For example, 800x600 at canvasWidth 400 becomes
        // 400x300. Math.max(1, ...) keeps a very flat picture at least one pixel tall. Before
        // setSize the width is 0 and the picture is used unscaled.
        if (canvasWidth > 0 && bitmap.getWidth() != canvasWidth) {
            shown = Bitmap.createScaledBitmap(bitmap, canvasWidth,
                    Math.max(1, bitmap.getHeight() * canvasWidth / bitmap.getWidth()), true);
        }
        PhotoView photoView = new PhotoView(getContext(), shown);
        // A picture added after scrolling starts at the current offset, like the other children.
        photoView.scrollTo(0, scrollOffset);
        photoViews.add(photoView);
        // The stroke layer is the first child, so inserting at photoViews.size() - 1 keeps every
        // picture below it. The first picture goes to index 0, pushing the strokes to 1; the
        // second goes to 1, pushing them to 2.
        addView(photoView, photoViews.size() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public List<PhotoView> getPhotoViews() {
        return photoViews;
    }

    /** Whether the background pictures can be dragged and zoomed. */
    public void setPhotoEditState(boolean editable) {
        for (PhotoView photoView : photoViews) {
            photoView.touchEnabled = editable;
        }
    }

    /** A point of the pen in canvas pixels: while penDown it continues the stroke, else it ends it. */
    public void drawPoint(short x, short y, boolean penDown) {
        // The offset turns view y into page y, so the stroke stays with the page when it scrolls.
        strokeView.point(x, y + scrollOffset, penDown);
    }

    public void setOnTouchPiontChangeListener(OnTouchPointChangeListener listener) {
        touchListener = listener;
    }

    /** The finger draws on the stroke layer. */
    @SuppressLint("ClickableViewAccessibility")
    public void setPenDrawViewOnTouchListener() {
        strokeView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Every action other than UP and CANCEL counts as down, so DOWN starts a stroke
                // and each MOVE extends it.
                boolean down = event.getActionMasked() != MotionEvent.ACTION_UP
                        && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
                // The stroke gets the page y, while the listener below gets the y within the view.
                strokeView.point(x, y + scrollOffset, down);
                if (touchListener != null) {
                    touchListener.onTouchPointChange(x, y, down);
                }
                // Returning true takes the whole gesture, so MOVE and UP keep arriving here.
                return true;
            }
        });
    }

    /** The finger no longer draws. */
    public void removePenDrawViewOnTouchListener() {
        strokeView.setOnTouchListener(null);
    }

    /** Moves the page up by pixels (shows what is further down). */
    public void scrollDown(int pixels) {
        scrollPage(scrollOffset + pixels);
    }

    /** Moves the page back down by pixels, not above its top. */
    public void scrollUp(int pixels) {
        // The offset never goes below 0.
        scrollPage(Math.max(0, scrollOffset - pixels));
    }

    /**
     * Every child, pictures and strokes alike, gets the same offset, so strokes stay over the part
     * of the picture they were drawn on.
     */
    private void scrollPage(int offset) {
        scrollOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, scrollOffset);
        }
    }

    /** The background pictures (as now scrolled) in width x height from left/top, as PNG. */
    public void saveBackgroundImage(String path, int width, int height, int left, int top) {
        save(path, width, height, left, top, false);
    }

    /** The whole canvas, pictures and strokes, as PNG. */
    public void saveCanvasImage(String path, int width, int height, int left, int top) {
        save(path, width, height, left, top, true);
    }

    public void saveImage(String path, int width, int height, int left, int top) {
        saveCanvasImage(path, width, height, left, top);
    }

    /** A file that cannot be written fails with an IllegalStateException. */
    private void save(String path, int width, int height, int left, int top, boolean withStrokes) {
        if (path == null) {
            throw new IllegalStateException("no file to save to");
        }
        // Math.max(1, ...) keeps the bitmap at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so areas no picture covers come out white as on screen, not transparent.
        canvas.drawColor(Color.WHITE);
        // Strokes are in page coordinates. With left 0, top 50 and scrollOffset 200, page y 250
        // lands on row 0 of the file.
        canvas.translate(-left, -top - scrollOffset);
        for (PhotoView photoView : photoViews) {
            photoView.draw(canvas);
        }
        if (withStrokes) {
            strokeView.drawStrokes(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is rethrown unchecked with the path, so callers need no IOException
            // handling.
            throw new IllegalStateException("cannot write " + path, e);
        } finally {
            // Recycled in finally, after compress, so the bitmap is freed whether or not the write
            // succeeded.
            bitmap.recycle();
        }
    }

    /** The stroke layer: each stroke a path in page coordinates with its own paint. */
    private class StrokeView extends View {
        /**
         * strokes and paints run in parallel: index i of each belongs together, and point adds to
         * both at once.
         */
        final List<Path> strokes = new ArrayList<>();
        final List<Paint> paints = new ArrayList<>();
        private Path current;

        StrokeView(Context context) {
            super(context);
        }

        /**
         * Down with no open stroke starts one. Down with an open stroke extends it. Up ends it,
         * and an up with nothing open changes nothing.
         */
        void point(float x, float y, boolean down) {
            if (!down) {
                current = null;
            } else if (current == null) {
                current = new Path();
                current.moveTo(x, y);
                // Each stroke gets its own paint, taking the colour and weight in force when it
                // starts, so later setPenColor or setPenWeight calls leave earlier strokes as they
                // are.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(penColor);
                paint.setStrokeWidth(penWeight);
                strokes.add(current);
                paints.add(paint);
            } else {
                current.lineTo(x, y);
            }
            invalidate();
        }

        void drawStrokes(Canvas canvas) {
            for (int i = 0; i < strokes.size(); i++) {
                canvas.drawPath(strokes.get(i), paints.get(i));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawStrokes(canvas);
        }
    }
}
