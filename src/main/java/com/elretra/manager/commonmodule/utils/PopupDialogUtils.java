package com.elretra.manager.commonmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A question dialog that opens as soon as it is made: a title, a message, a confirm and a cancel
 * button. The listeners set afterwards run on the buttons; a button does not close the dialog by
 * itself, the listener calls dismiss() (without a listener the button just closes it).
 */
public class PopupDialogUtils {

    public interface OnPopClickListener {
        void onClick();
    }

    private AlertDialog dialog;
    private OnPopClickListener onConfirmListener;
    private OnPopClickListener onCancleListener;

    public PopupDialogUtils(Context context, String title, String message, String confirm, String cancel) {
        // For a null context or a finishing activity, nothing is made. dialog stays null,
        // dismiss() does nothing, and the listeners never run.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, null)
                .setNegativeButton(cancel, null)
                .create();
        dialog.show();
        // Set after show(), when the buttons exist; these replace the closing default.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> click(onConfirmListener));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> click(onCancleListener));
    }

    /**
     * Listeners are read at click time, so setting them after the constructor works. Once one is
     * set, the dialog stays open until it calls dismiss().
     */
    private void click(OnPopClickListener listener) {
        if (listener != null) {
            listener.onClick();
        } else {
            dismiss();
        }
    }

    public void setOnConfirmListener(OnPopClickListener listener) {
        this.onConfirmListener = listener;
    }

    public void setOnCancleListener(OnPopClickListener listener) {
        this.onCancleListener = listener;
    }

    public void dismiss() {
        // Calling this again, or after the dialog has closed, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
