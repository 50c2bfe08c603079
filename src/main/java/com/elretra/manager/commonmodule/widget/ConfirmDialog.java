package com.elretra.manager.commonmodule.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * A yes/no question: a title and/or a message, a confirm button and (when it has a text) a
 * cancel button. Built by chaining from getInstance(): the content (setContent, init or create,
 * all three (context, title, message)), the button texts (setButtons or setButtonText, (confirm,
 * cancel)), the listener run on confirm (setListener, setConfirmListener or
 * setOnConfirmListener), then show(). Empty texts are left out.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface OnConfirmListener extends ConfirmListener {
    }

    private Context context;
    private String title;
    private String message;
    private String confirmText = "确定";
    private String cancelText = "取消";
    private ConfirmListener listener;

    /** A new dialog to fill in; each call starts a fresh one. */
    public static ConfirmDialog getInstance() {
        return new ConfirmDialog();
    }

    public ConfirmDialog setContent(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
        return this;
    }

    public ConfirmDialog init(Activity activity, String title, String message) {
        return setContent(activity, title, message);
    }

    public ConfirmDialog create(Activity activity, String title, String message) {
        return setContent(activity, title, message);
    }

    public ConfirmDialog setButtons(String confirm, String cancel) {
        this.confirmText = confirm;
        this.cancelText = cancel;
        return this;
    }

    public ConfirmDialog setButtonText(String confirm, String cancel) {
        return setButtons(confirm, cancel);
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener listener) {
        return setListener(listener);
    }

    public ConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
        return setListener(listener);
    }

    /** Shows the dialog; nothing happens without a context or when its activity is finishing. */
    public AlertDialog show() {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        return builder.show();
    }
}
