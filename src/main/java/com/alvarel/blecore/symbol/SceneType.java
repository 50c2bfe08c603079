package com.alvarel.blecore.symbol;

/** The paper the pen writes on: its size in the pen's own units (0.1 mm). */
public enum SceneType {
    /**
     * 2100 x 2970 tenths of a millimetre, which is 210 x 297 mm.
     */
    A4(2100, 2970);

    public final int paperWidth;
    public final int paperHeight;

    SceneType(int paperWidth, int paperHeight) {
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
    }
}
