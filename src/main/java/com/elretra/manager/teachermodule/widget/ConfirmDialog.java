/*
 * Collects the message and the button texts in fields and turns them into a support AlertDialog
 * when build() runs; show() builds on first use. Cancel defaults to "取消" and confirm to "确定".
 */
package com.elretra.manager.teachermodule.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** A question with a confirm and a cancel button: (create) setMessage, setNegativeText or setNegativeButton, setPositiveButton, build, show. */
public class ConfirmDialog {
    private final Activity activity;
    private String message;
    private String negativeText = "取消";
    private String positiveText = "确定";
    /**
     * Null until setPositiveButton, in which case the confirm button only closes the dialog.
     */
    private DialogInterface.OnClickListener positiveListener;
    private AlertDialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog create(Activity activity) {
        return new ConfirmDialog(activity);
    }

    /** Same as setNegativeText. */
    public ConfirmDialog setNegativeButton(String text) {
        return setNegativeText(text);
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Each call makes a new AlertDialog from the current fields and replaces the one held. Setters
     * called after a dialog exists only take effect if build is called again.
     */
    public ConfirmDialog build() {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, positiveListener)
                .create();
        return this;
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }
}
