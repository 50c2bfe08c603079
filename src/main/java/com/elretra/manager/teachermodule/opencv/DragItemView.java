/*
 * Holds four crop corners keyed 0 to 3 in photo coordinates and draws them, shifted by the
 * padding, as a closed frame with a dot at each corner. Found corners go through getOrderedPoints
 * to get their keys, then setPoints, and isValidShape checks a frame's order. A touch picks the
 * corner nearest the finger on down and moves that PointF on each move, so getPoints returns the
 * corners as edited.
 */
package com.elretra.manager.teachermodule.opencv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elretra.manager.teachermodule.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four-cornered crop frame over the photo: keys 0 top left, 1 top right, 2 bottom left,
 * 3 bottom right, in photo pixels. The view is the photo plus a margin (opencv_scan_padding) on
 * each side; a finger drags the corner nearest to it.
 */
public class DragItemView extends FrameLayout {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setPoints copies the map, but the PointF values stay shared with the caller and are changed
     * in place while dragging.
     */
    private Map<Integer, PointF> points = new HashMap<>();
    /**
     * Key of the corner being dragged, or -1 when none.
     */
    private int dragging = -1;

    public DragItemView(Context context) {
        this(context, null);
    }

    public DragItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#2D8CF0"));
        linePaint.setStrokeWidth(3);
        cornerPaint.setColor(Color.parseColor("#2D8CF0"));
    }

    private float padding() {
        return getResources().getDimension(R.dimen.opencv_scan_padding);
    }

    public void setPoints(Map<Integer, PointF> points) {
        this.points = new HashMap<>(points);
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        return points;
    }

    /** The points keyed by corner: the upper two are 0 (left) and 1, the lower two 2 (left) and 3. */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> list) {
        // Sorting by y splits the points into the upper and lower pairs, then x orders each pair.
        // E.g. (10,5), (90,8), (12,80), (88,85) give 0=(10,5), 1=(90,8), 2=(12,80), 3=(88,85).
        List<PointF> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.y, b.y);
            }
        });
        Map<Integer, PointF> ordered = new HashMap<>();
        // Anything other than exactly four points gives an empty map, which isValidShape rejects.
        if (sorted.size() != 4) {
            return ordered;
        }
        PointF[] top = {sorted.get(0), sorted.get(1)};
        PointF[] bottom = {sorted.get(2), sorted.get(3)};
        ordered.put(0, top[0].x <= top[1].x ? top[0] : top[1]);
        ordered.put(1, top[0].x <= top[1].x ? top[1] : top[0]);
        ordered.put(2, bottom[0].x <= bottom[1].x ? bottom[0] : bottom[1]);
        ordered.put(3, bottom[0].x <= bottom[1].x ? bottom[1] : bottom[0]);
        return ordered;
    }

    /** Four corners, each left of its right neighbour and above its lower neighbour. */
    public boolean isValidShape(Map<Integer, PointF> map) {
        if (map.size() != 4) {
            return false;
        }
        PointF tl = map.get(0);
        PointF tr = map.get(1);
        PointF bl = map.get(2);
        PointF br = map.get(3);
        // A rectangle passes; crossed corners fail, e.g. tl.x 50 with tr.x 40.
        return tl.x < tr.x && bl.x < br.x && tl.y < bl.y && tr.y < br.y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() != 4) {
            return;
        }
        float p = padding();
        // Edges go round the frame, 0-1-3-2, not in key order, so the lines don't cross.
        int[][] edges = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] edge : edges) {
            PointF a = points.get(edge[0]);
            PointF b = points.get(edge[1]);
            canvas.drawLine(a.x + p, a.y + p, b.x + p, b.y + p, linePaint);
        }
        for (PointF point : points.values()) {
            // The dot radius is half the padding, so a dot on a corner at the photo's edge still
            // fits inside the view.
            canvas.drawCircle(point.x + p, point.y + p, p / 2, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking off the padding turns touch coordinates into photo coordinates, the reverse of
        // the shift added in onDraw.
        float x = event.getX() - padding();
        float y = event.getY() - padding();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest corner wins however far the finger is; with no points dragging stays
                // -1 and moves are ignored.
                dragging = -1;
                double nearest = Double.MAX_VALUE;
                for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
                    double distance = Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
                    if (distance < nearest) {
                        nearest = distance;
                        dragging = entry.getKey();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    // Moves the shared PointF itself, so the map returned by getPoints changes
                    // too.
                    points.get(dragging).set(x, y);
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragging = -1;
                return true;
        }
    }
}
