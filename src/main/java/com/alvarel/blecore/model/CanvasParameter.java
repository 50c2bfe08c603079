package com.alvarel.blecore.model;

/**
 * The drawing canvas of a recording without pen: calculate() gives it the container's size,
 * centred on the screen (canvasWidth/canvasHeight/marginLeft/marginTop).
 */
public class CanvasParameter {
    public int screenWidth;
    public int screenHeight;
    public int containerWidth;
    public int containerHeight;
    public int canvasWidth;
    public int canvasHeight;
    public int marginLeft;
    public int marginTop;

    public void calculate() {
        // The canvas never exceeds the screen, so margins are not negative. Screen 1080 with
        // container 1000 gives marginLeft 40.
        canvasWidth = Math.min(containerWidth, screenWidth);
        canvasHeight = Math.min(containerHeight, screenHeight);
        marginLeft = (screenWidth - canvasWidth) / 2;
        marginTop = (screenHeight - canvasHeight) / 2;
    }
}
