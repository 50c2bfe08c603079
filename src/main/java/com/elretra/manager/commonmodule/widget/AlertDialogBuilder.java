package com.elretra.manager.commonmodule.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A short way to a plain question dialog: from(activity), the message, a cancel button that only
 * closes it, the confirm button with its action, then create().
 */
public class AlertDialogBuilder {
    private final AlertDialog.Builder builder;

    private AlertDialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public static AlertDialogBuilder from(Activity activity) {
        return new AlertDialogBuilder(activity);
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /** A button that closes the dialog and does nothing else. */
    public AlertDialogBuilder setNegativeButton(String text) {
        builder.setNegativeButton(text, null);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        return builder.create();
    }
}
