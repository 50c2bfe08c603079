package com.elretra.manager.commonmodule.utils;

import android.widget.Toast;

import com.elretra.manager.commonmodule.BaseApplication;

/** A short toast from code that has no context at hand (list adapters): uses the app's. */
public class ToastUtils2 {

    public static void show(String message) {
        BaseApplication app = BaseApplication.getInstance();
        // Before the application object exists there is no context, and nothing is shown.
        if (app == null || message == null) {
            return;
        }
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
    }
}
