package com.elretra.manager.teachermodule.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elretra.manager.commonmodule.events.MessageEvent;
import com.elretra.manager.teachermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The pen colours of the recorder (black, red, blue), shown under its colour button. The choice is posted as MessageEvent 20002
 * with "VIDEO_RECORD_COLOR_VALUE".
 */
public class ColorPickerPopup extends PopupWindow {
    private static final int[] VALUES = {android.graphics.Color.BLACK, android.graphics.Color.RED, android.graphics.Color.BLUE};
    private static final int[] ICONS = {R.mipmap.rec_btn_color_black, R.mipmap.rec_btn_color_red, R.mipmap.rec_btn_color_blue};
    private final View anchor;

    public ColorPickerPopup(Context context, ImageView anchor) {
        super(context);
        this.anchor = anchor;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < VALUES.length; i++) {
            final int value = VALUES[i];
            ImageView item = new ImageView(context);
            item.setImageResource(ICONS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("VIDEO_RECORD_COLOR_VALUE", value);
                    EventBus.getDefault().post(new MessageEvent(20002, bundle));
                    dismiss();
                }
            });
            row.addView(item);
        }
        setContentView(row);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the choices beside the button. */
    public void show() {
        showAsDropDown(anchor);
    }
}
