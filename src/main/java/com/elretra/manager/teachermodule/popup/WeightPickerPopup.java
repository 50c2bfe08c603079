package com.elretra.manager.teachermodule.popup;

import android.content.Context;
import android.widget.ImageView;

import com.elretra.manager.teachermodule.R;

/**
 * The pen weights of the recorder (3, 5, 8), shown under its weight button. The choice is posted as MessageEvent 20003
 * with "VIDEO_RECORD_WEIGHT_VALUE".
 */
public class WeightPickerPopup extends ValuePickerPopup {
    public WeightPickerPopup(Context context, ImageView anchor) {
        // Weights 3, 5 and 8 pair by index with the small, medium and large icons; keep both
        // arrays aligned.
        super(context, anchor, new int[]{3, 5, 8},
                new int[]{R.mipmap.rec_btn_writing_s, R.mipmap.rec_btn_writing_m, R.mipmap.rec_btn_writing_l}, "VIDEO_RECORD_WEIGHT_VALUE", 20003);
    }
}
