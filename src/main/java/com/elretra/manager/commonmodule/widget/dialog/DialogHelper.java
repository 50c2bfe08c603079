/*
 * Each method builds an AlertDialog, shows it and returns it, so callers can dismiss it later or
 * keep a reference.
 */
package com.elretra.manager.commonmodule.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Plain confirmation and message dialogs. */
public class DialogHelper {

    /**
     * Two buttons; a null listener still lets its button close the dialog, which AlertDialog does
     * after any button click.
     */
    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         String positive, DialogInterface.OnClickListener onPositive,
                                         String negative, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }

    /**
     * One button, for messages that only need acknowledging.
     */
    public static AlertDialog showMessageDialog(Activity activity, String title, String message,
                                                String button, DialogInterface.OnClickListener onClick) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, onClick)
                .show();
    }
}
