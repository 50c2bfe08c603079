/*
 * Builds a horizontal row with one ImageView per value, each showing the icon at the same index,
 * and on a tap posts that value on the default EventBus as a MessageEvent with the given code and
 * a Bundle holding it under key, then closes. Subclasses pass in the values, icons, key and code;
 * show drops the popup below the anchor button.
 */
package com.elretra.manager.teachermodule.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elretra.manager.commonmodule.events.MessageEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * A row of icons shown under a recorder button; the chosen icon's value is posted as a
 * MessageEvent with the given code, under the given key.
 */
public class ValuePickerPopup extends PopupWindow {
    private final View anchor;

    /**
     * values and icons must line up: icons[i] is the picture for values[i], so icons needs at
     * least as many entries as values.
     */
    ValuePickerPopup(Context context, ImageView anchor, final int[] values, int[] icons, final String key, final int code) {
        super(context);
        this.anchor = anchor;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < values.length; i++) {
            final int value = values[i];
            ImageView item = new ImageView(context);
            item.setImageResource(icons[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(key, value);
                    EventBus.getDefault().post(new MessageEvent(code, bundle));
                    dismiss();
                }
            });
            row.addView(item);
        }
        setContentView(row);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let a tap outside the row or the back key close the
        // popup without a choice, so nothing is posted.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the choices beside the button. */
    public void show() {
        showAsDropDown(anchor);
    }
}
