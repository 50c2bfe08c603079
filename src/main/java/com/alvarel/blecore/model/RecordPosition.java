/*
 * Holds four pixel values, width, height, left and top, each stored and read through its own
 * setter and getter; nothing checks their range, and any value not set stays 0.
 */
package com.alvarel.blecore.model;

/** The part of the canvas a recording keeps (size and offset, in pixels). */
public class RecordPosition {
    private int width;
    private int height;
    /**
     * left and top give where the kept area starts on the canvas, while width and height give how
     * far it reaches from there.
     */
    private int left;
    private int top;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
