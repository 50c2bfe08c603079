package com.elretra.manager.parentmodule.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives the pictures of question HTML shown in a TextView: a light placeholder of the picture's
 * place (the TextView cannot wait for a download).
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A fixed light-grey square stands in for each picture. No download starts.
        Drawable drawable = new ColorDrawable(Color.parseColor("#EEEEEE"));
        // 48 dp in pixels, e.g. density 2.0 gives a 96 px square.
        int size = (int) (context.getResources().getDisplayMetrics().density * 48);
        // Without bounds the drawable has zero size and the picture's place would vanish from the
        // text.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
