/*
 * Holds the title, message and button texts as CharSequence fields and builds one support
 * AlertDialog from them the first time build, create, getDialog or show runs. The int overloads
 * read string resources through the context at once. Setters called after that first build no
 * longer change the dialog, because build keeps the dialog it already made.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message with a confirm button and an optional cancel button. Built by chaining from
 * create/builder/with (or the constructor): texts and buttons, then build()/create(), then show().
 * getDialog() is the dialog itself once built.
 */
public class MessageDialog {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    /**
     * A confirm button is always added, with "确定" unless replaced.
     */
    private CharSequence positiveText = "确定";
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Null means no cancel button is added.
     */
    private CharSequence negativeText;
    private AlertDialog dialog;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public static MessageDialog create(Context context) {
        return new MessageDialog(context);
    }

    public static MessageDialog builder(Context context) {
        return new MessageDialog(context);
    }

    public static MessageDialog with(Context context) {
        return new MessageDialog(context);
    }

    /**
     * The resource is read at once, so the context must be able to resolve it.
     */
    public MessageDialog setTitle(int title) {
        this.title = context.getString(title);
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(int message) {
        this.message = context.getString(message);
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getString(text), listener);
    }

    public MessageDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MessageDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /** A cancel button with this text, which closes the dialog. */
    public MessageDialog setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    /**
     * Returns void, so it ends a chain.
     */
    public void setCancelText(String text) {
        setNegativeButton(text);
    }

    /** Makes the dialog (once); getDialog() gives it from then on. */
    public MessageDialog build() {
        // Building only once keeps getDialog, show and dismiss on the same instance.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveText, positiveListener);
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            dialog = builder.create();
        }
        return this;
    }

    public MessageDialog create() {
        return build();
    }

    public AlertDialog getDialog() {
        // Builds if needed, so calling it before the setters fixes the texts as they are then.
        return build().dialog;
    }

    public void show() {
        getDialog().show();
    }

    /**
     * Does nothing before a dialog exists; it never builds one.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
