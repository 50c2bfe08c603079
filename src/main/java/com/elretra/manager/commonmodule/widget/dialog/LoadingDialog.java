/*
 * Builds the wait dialog in code: a LinearLayout holds a ProgressBar and then a TextView, and
 * setMessage and getMessage write and read that TextView's text.
 */
package com.elretra.manager.commonmodule.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal "please wait" dialog: a spinner and a message. */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels for the current screen; at a density of 2.0 this gives 32px, and
        // at 1.5 it gives 24px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Left padding only, so the same gap separates the text from the spinner.
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }
}
