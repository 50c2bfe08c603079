/*
 * Holds one stroke's style and points, filled through setters that store each value as given,
 * without checks. data keeps the very list passed in, so later changes to that list show here.
 */
package com.alvarel.blecore.model;

import java.util.ArrayList;

/** How a stroke is drawn (colour, thickness, style) and its points. */
public class CommandDetail {
    private int mid;
    private String color;
    private int thickness;
    private int lineStyle;
    private boolean rubber;
    private ArrayList<PencilOrderItem> data;

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setRubber(boolean rubber) {
        this.rubber = rubber;
    }

    public void setData(ArrayList<PencilOrderItem> data) {
        this.data = data;
    }
}
