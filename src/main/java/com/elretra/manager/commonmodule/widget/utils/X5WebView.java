/*
 * Subclasses the Tencent X5 WebView so each instance, whether made in code or from XML, turns on
 * JavaScript and DOM storage and lays pages out to fit the view's width.
 */
package com.elretra.manager.commonmodule.widget.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** The app's web view: JavaScript, DOM storage and zoom to fit on. */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        // Delegates to the two-argument constructor so the settings are set in one place.
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this uses the page's own viewport width and zooms out until
        // the page fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
