package com.elretra.manager.teachermodule.popup;

import android.content.Context;
import android.widget.ImageView;

import com.elretra.manager.teachermodule.R;

/**
 * The pen colours of the recorder (black, red, blue), shown under its colour button. The choice is posted as MessageEvent 20002
 * with "VIDEO_RECORD_COLOR_VALUE".
 */
public class ColorPickerPopup extends ValuePickerPopup {
    public ColorPickerPopup(Context context, ImageView anchor) {
        // Values and icons pair by index, so both arrays keep the same order: Color.RED goes with
        // the red icon.
        super(context, anchor, new int[]{android.graphics.Color.BLACK, android.graphics.Color.RED, android.graphics.Color.BLUE},
                new int[]{R.mipmap.rec_btn_color_black, R.mipmap.rec_btn_color_red, R.mipmap.rec_btn_color_blue}, "VIDEO_RECORD_COLOR_VALUE", 20002);
    }
}
