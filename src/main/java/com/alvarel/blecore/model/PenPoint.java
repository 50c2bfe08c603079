package com.alvarel.blecore.model;

import com.alvarel.blecore.symbol.BatteryState;

/**
 * One point from the pen, in the pen's units on a paper of paperWidth x paperHeight, with whether
 * the tip touches the paper and the battery state.
 */
public class PenPoint {
    public short x;
    public short y;
    public boolean penDown;
    public BatteryState batteryState;
    public int paperWidth;
    public int paperHeight;

    public PenPoint(short x, short y, boolean penDown, BatteryState batteryState, int paperWidth, int paperHeight) {
        this.x = x;
        this.y = y;
        this.penDown = penDown;
        this.batteryState = batteryState;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
    }

    /** x on a view as wide as the paper is mapped to. */
    public short toViewX(int viewWidth) {
        // x times viewWidth is done in int before dividing: x 2800, paper 5600, view 1080 gives
        // 540. While the paper size is unknown, x is returned unchanged.
        return paperWidth <= 0 ? x : (short) (x * viewWidth / paperWidth);
    }

    /** y on a view as high as the paper is mapped to. */
    public short toViewY(int viewHeight) {
        return paperHeight <= 0 ? y : (short) (y * viewHeight / paperHeight);
    }
}
