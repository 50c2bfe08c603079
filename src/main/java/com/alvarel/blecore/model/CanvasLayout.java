package com.alvarel.blecore.model;

/**
 * Where the pen's paper goes on the screen: calculate() fits paperWidth x paperHeight into
 * screenWidth x screenHeight keeping its shape, centred; width/height/marginLeft/marginTop are the
 * result (0 x 0 while the paper size is unknown).
 */
public class CanvasLayout {
    public int screenWidth;
    public int screenHeight;
    public int paperWidth;
    public int paperHeight;
    public int width;
    public int height;
    public int marginLeft;
    public int marginTop;

    public void calculate() {
        if (paperWidth <= 0 || paperHeight <= 0) {
            width = 0;
            height = 0;
        } else if ((long) screenWidth * paperHeight <= (long) screenHeight * paperWidth) {
            width = screenWidth;
            height = (int) ((long) screenWidth * paperHeight / paperWidth);
        } else {
            height = screenHeight;
            width = (int) ((long) screenHeight * paperWidth / paperHeight);
        }
        marginLeft = Math.max(0, (screenWidth - width) / 2);
        marginTop = Math.max(0, (screenHeight - height) / 2);
    }
}
