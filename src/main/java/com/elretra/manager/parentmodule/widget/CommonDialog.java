/*
 * Wraps an AlertDialog.Builder so screens can chain message and button calls and then get a
 * Dialog. Each setter passes its value straight to the builder and returns this. Each call to
 * build makes a new dialog from the current settings.
 */
package com.elretra.manager.parentmodule.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with up to two buttons, built in steps: create(..).setMessage(..)...build().show(). */
public class CommonDialog {
    private final AlertDialog.Builder builder;

    /**
     * Private, so instances come only from create.
     */
    private CommonDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    public CommonDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public CommonDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CommonDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** A button that only closes the dialog. */
    public CommonDialog setCancelButton(String text) {
        // This shares the builder's negative slot with setNegativeButton, so whichever is called
        // last decides that button.
        builder.setNegativeButton(text, null);
        return this;
    }

    public Dialog build() {
        return builder.create();
    }
}
