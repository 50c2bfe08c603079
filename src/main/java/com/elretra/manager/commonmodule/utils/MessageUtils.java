package com.elretra.manager.commonmodule.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/** A short message at the bottom of the screen that holds the given view. */
public class MessageUtils {

    public static void show(View view, String message) {
        // A null view or message shows nothing. Snackbar needs the view to be in a layout it can
        // attach to.
        if (view == null || message == null) {
            return;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
