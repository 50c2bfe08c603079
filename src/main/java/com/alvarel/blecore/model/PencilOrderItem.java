package com.alvarel.blecore.model;

/** One point of a stroke: its time (seconds into the recording) and place on the canvas. */
public class PencilOrderItem {
    private double time;
    private short x;
    private short y;
    private short dx;
    private short dy;

    /**
     * Seconds into the recording, while VideoData keeps the whole length in milliseconds.
     */
    public void setTime(double time) {
        this.time = time;
    }

    public void setX(short x) {
        this.x = x;
    }

    public void setY(short y) {
        this.y = y;
    }

    public void setDx(short dx) {
        this.dx = dx;
    }

    public void setDy(short dy) {
        this.dy = dy;
    }
}
