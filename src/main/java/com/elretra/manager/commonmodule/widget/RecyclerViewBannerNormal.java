/*
 * Fills the base banner with Fresco pages: createPage makes a bare SimpleDraweeView, and bindPage
 * parses each URL string into a Uri for it to load.
 */
package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/** The banner with one Fresco image per page. */
public class RecyclerViewBannerNormal extends RecyclerViewBannerBase {
    public RecyclerViewBannerNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createPage(Context context) {
        return new SimpleDraweeView(context);
    }

    /**
     * The cast holds because createPage made every page.
     */
    @Override
    protected void bindPage(View page, String url) {
        ((SimpleDraweeView) page).setImageURI(Uri.parse(url));
    }
}
