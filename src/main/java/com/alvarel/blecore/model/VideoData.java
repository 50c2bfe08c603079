/*
 * Holds a recording's values, filled one field at a time through setters, with no getters in this
 * class; each setter only stores its argument, so the object keeps whatever was set last. Any
 * field never set keeps its Java default: 0 for the numbers, 0f for the scale and null for the
 * list.
 */
package com.alvarel.blecore.model;

import java.util.ArrayList;

/**
 * What a recording's text file holds: where the background sat and how it was scaled, the
 * canvas size and offset, the strokes and the recorded length in milliseconds.
 */
public class VideoData {
    private int bgLeft;
    private int bgTop;
    private int bgWidth;
    private int bgHeight;
    /**
     * The one float field: a scale factor, while every other layout field is a whole number of
     * pixels.
     */
    private float bgScale;
    private int screenWidth;
    private int screenHeight;
    private int paddingLeft;
    private int paddingTop;
    private long recordTimeMillis;
    /**
     * setCommands stores the caller's list itself, so later changes to that list show here too; it
     * stays null until set.
     */
    private ArrayList<CommandItem> commands;

    public void setBgLeft(int bgLeft) {
        this.bgLeft = bgLeft;
    }

    public void setBgTop(int bgTop) {
        this.bgTop = bgTop;
    }

    public void setBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
    }

    public void setBgHeight(int bgHeight) {
        this.bgHeight = bgHeight;
    }

    public void setBgScale(float bgScale) {
        this.bgScale = bgScale;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setRecordTimeMillis(long recordTimeMillis) {
        this.recordTimeMillis = recordTimeMillis;
    }

    public void setCommands(ArrayList<CommandItem> commands) {
        this.commands = commands;
    }
}
