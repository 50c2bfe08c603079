package com.elretra.manager.teachermodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** A dialog that shows a given view with one button under it. */
public class TipDialog extends Dialog {
    private final LinearLayout root;

    public TipDialog(Context context) {
        super(context);
        // Must come before any content is set, since a window feature cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Calls super here, because this class's setContentView only inserts into root.
        super.setContentView(root);
    }

    /** The content, above the button. */
    @Override
    public void setContentView(View view) {
        // Index 0 keeps the content above any button, whether the button was added earlier or
        // later. Each call adds another view on top instead of replacing the content.
        root.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The button: its text, what a tap does (with this dialog) and its margin in dp. */
    public void setButton(String text, final DialogInterface.OnClickListener listener, int marginDp) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not close the dialog by itself; the listener gets the dialog and can
                // dismiss it. Each setButton call adds another button.
                listener.onClick(TipDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = dp(marginDp);
        params.setMargins(margin, margin, margin, margin);
        root.addView(button, params);
    }

    /** The window's width, its margin around the content in dp, and whether a tap outside closes it. */
    public void setLayout(int width, int marginDp, boolean cancelOnTouchOutside) {
        int margin = dp(marginDp);
        // The padding is the margin between the window's edge and the content.
        root.setPadding(margin, margin, margin, margin);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (getWindow() != null) {
            // Width is in pixels or a LayoutParams constant, and the height follows the content.
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
