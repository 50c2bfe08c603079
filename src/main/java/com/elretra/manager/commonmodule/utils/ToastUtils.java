package com.elretra.manager.commonmodule.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** Short messages: a toast for the context (or the view's context) the caller has at hand. */
public class ToastUtils {

    public static void show(Object where, Object message) {
        // where must be a View or a Context. Anything else throws ClassCastException.
        Context context = where instanceof View ? ((View) where).getContext() : (Context) where;
        if (context == null || message == null) {
            return;
        }
        // The application context is used, so the toast holds no activity.
        Toast.makeText(context.getApplicationContext(), String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Object where, Object message) {
        show(where, message);
    }

    public static void showToast(Object where, Object message) {
        show(where, message);
    }
}
