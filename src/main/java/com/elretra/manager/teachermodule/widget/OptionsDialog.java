package com.elretra.manager.teachermodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog of stacked text buttons (the choice dialogs of the teacher screens). */
class OptionsDialog extends Dialog {
    private final LinearLayout column;

    OptionsDialog(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // Rows are appended as addOption is called, so options appear top to bottom in call order.
        setContentView(column);
    }

    /** A row with this text that runs the action when tapped. */
    TextView addOption(String text, View.OnClickListener action) {
        TextView option = new TextView(getContext());
        // 14 dp in pixels, truncated: a density of 3 gives 42 px, and 1.5 gives 21 px.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        option.setPadding(pad, pad, pad, pad);
        option.setGravity(Gravity.CENTER);
        option.setText(text);
        option.setOnClickListener(action);
        column.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return option;
    }
}
