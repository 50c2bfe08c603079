/*
 * Keeps a Checkable flag in a field and recolours its text from one of two colour resources each
 * time the flag is set.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.elretra.manager.teachermodule.R;

/** The label of a bottom tab: in the checked colour while its tab is selected. */
public class CheckedTextView extends AppCompatTextView implements Checkable {
    private boolean checked;

    public CheckedTextView(Context context) {
        super(context);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only this method changes the colour. The constructors never call it, so the layout's
        // colour stays until the first setChecked.
        setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.teacher_tab_checked : R.color.teacher_tab_normal));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so that the colour follows the flag.
        setChecked(!checked);
    }
}
