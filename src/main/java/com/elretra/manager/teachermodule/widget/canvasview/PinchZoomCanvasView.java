package com.elretra.manager.teachermodule.widget.canvasview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.elretra.manager.teachermodule.widget.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture to annotate. In the move mode (interaction mode 1) a finger drags the picture and two
 * fingers zoom it; a pen mode draws on it: 4 the pen, 5 a rectangle, 6 a text at the tapped point
 * (the listener is told where, and the text typed goes there by setInputText). Every mark is kept
 * in picture coordinates, so undo takes back the last one, reset all of them, and
 * getEditedBitmap is the picture with the marks drawn in.
 */
public class PinchZoomCanvasView extends ImageView {

    public interface OnKeyBoardListener {
        void onKeyBoard(float x, float y);
    }

    public static final int MODE_MOVE = 1;
    public static final int PEN = 4;
    public static final int RECTANGLE = 5;
    public static final int TEXT = 6;

    /** One mark: a pen line, a rectangle or a text, in picture coordinates. */
    private static class Mark {
        final int kind;
        final Path path = new Path();
        final RectF rect = new RectF();
        String text = "";
        float startX;
        float startY;

        Mark(int kind) {
            this.kind = kind;
        }
    }

    private final List<Mark> marks = new ArrayList<>();
    private final Matrix imageMatrix = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private int interactionMode = MODE_MOVE;
    private int penMode = PEN;
    private boolean textExpectTouch = true;
    private Mark current;
    private Mark currentText;
    private float lastX;
    private float lastY;
    private OnKeyBoardListener onKeyBoardListener;

    public PinchZoomCanvasView(Context context) {
        this(context, null);
    }

    public PinchZoomCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type makes setImageMatrix take effect, so the drag and zoom below move
        // the picture.
        setScaleType(ScaleType.MATRIX);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(36);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focus point keeps the spot between them in place.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /** Shows the picture at the address (a file or a web address), as PhotoView does. */
    public void setImageUri(String uri) {
        PhotoView.loadImage(this, uri);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new picture is shown unzoomed and undragged.
        imageMatrix.reset();
        setImageMatrix(imageMatrix);
    }

    @Override
    public BitmapDrawable getDrawable() {
        // The picture must be shown as a bitmap; any other drawable fails this cast.
        return (BitmapDrawable) super.getDrawable();
    }

    public void setOnKeyBoardListener(OnKeyBoardListener listener) {
        this.onKeyBoardListener = listener;
    }

    /** 1: drag and zoom the picture. */
    public void setInteractionMode(int mode) {
        this.interactionMode = mode;
        // Leaving the text mode ends the text being typed; later setInputText calls change
        // nothing.
        currentText = null;
    }

    /** 4 pen, 5 rectangle, 6 text; drawing starts with the next touch. */
    public void setPenMode(int mode) {
        this.penMode = mode;
        // Any mode but 1 makes touches draw rather than move the picture.
        this.interactionMode = 0;
        currentText = null;
    }

    /** Whether a tap in the text mode starts a new text (false while one is being typed). */
    public void setTextExpectTouch(boolean expect) {
        this.textExpectTouch = expect;
        if (expect) {
            currentText = null;
        }
    }

    /** The text being typed, shown at the point tapped last in the text mode. */
    public void setInputText(String text) {
        if (currentText != null) {
            currentText.text = text;
            invalidate();
        }
    }

    public boolean isEdited() {
        return !marks.isEmpty();
    }

    /** Takes back the last mark. */
    public void undo() {
        if (!marks.isEmpty()) {
            Mark removed = marks.remove(marks.size() - 1);
            // If the text being typed is taken back, further typing has no mark to go to.
            if (removed == currentText) {
                currentText = null;
            }
            invalidate();
        }
    }

    /** Takes back every mark and shows the picture unzoomed. */
    public void reset() {
        marks.clear();
        currentText = null;
        imageMatrix.reset();
        setImageMatrix(imageMatrix);
        invalidate();
    }

    /** A copy of the picture with the marks drawn in. */
    public Bitmap getEditedBitmap() {
        // A picture must be shown, or there is no bitmap to copy.
        Bitmap source = getDrawable().getBitmap();
        // The copy is mutable, so a Canvas can draw on it; the marks go in without the view's
        // matrix, in the picture's own coordinates.
        Bitmap edited = source.copy(Bitmap.Config.ARGB_8888, true);
        drawMarks(new Canvas(edited));
        return edited;
    }

    private void drawMarks(Canvas canvas) {
        for (Mark mark : marks) {
            if (mark.kind == PEN) {
                canvas.drawPath(mark.path, linePaint);
            } else if (mark.kind == RECTANGLE) {
                canvas.drawRect(mark.rect, linePaint);
            } else {
                // The tapped point is the left end of the text's baseline, so the text sits just
                // above it.
                canvas.drawText(mark.text, mark.rect.left, mark.rect.top, textPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Drawing through the picture's matrix makes the marks zoom and move with it.
        canvas.concat(imageMatrix);
        drawMarks(canvas);
        canvas.restore();
    }

    /** The point of the picture under a point of the view. */
    private float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps a view point back onto the picture: zoomed 2x about the origin, view (100, 50) is
        // picture (50, 25). A matrix that cannot be inverted leaves the inverse as identity.
        imageMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interactionMode == MODE_MOVE) {
            // The detector sees every event, so two fingers zoom while one finger drags.
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // When one of two fingers lifts, the drag goes on from the finger left, so the
                // picture does not jump to it.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(imageMatrix);
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        }
        float[] p = toPicture(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (penMode == TEXT) {
                    // While a text is being typed, taps add no new text.
                    if (textExpectTouch) {
                        currentText = new Mark(TEXT);
                        currentText.rect.set(p[0], p[1], p[0], p[1]);
                        marks.add(currentText);
                        if (onKeyBoardListener != null) {
                            // The listener gets picture coordinates, not view coordinates.
                            onKeyBoardListener.onKeyBoard(p[0], p[1]);
                        }
                    }
                    return true;
                }
                current = new Mark(penMode);
                current.startX = p[0];
                current.startY = p[1];
                current.path.moveTo(p[0], p[1]);
                current.rect.set(p[0], p[1], p[0], p[1]);
                // Added at once, so the line or rectangle is drawn while the finger moves.
                marks.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Nothing is being drawn in the text mode or before a down, so moves there change
                // nothing.
                if (current != null) {
                    if (current.kind == RECTANGLE) {
                        current.rect.set(current.startX, current.startY, p[0], p[1]);
                        // Sorted so that a drag up or left still draws: from (50, 50) to (10, 20)
                        // gives left 10, top 20, right 50, bottom 50.
                        current.rect.sort();
                    } else {
                        current.path.lineTo(p[0], p[1]);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    current = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
