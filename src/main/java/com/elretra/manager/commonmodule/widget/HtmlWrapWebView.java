package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView for a piece of rich text from the server (a question's stem, its analysis).
 * setHtmlContent wraps the piece in a page sized to the screen, pictures no wider than the view;
 * loadHtml shows an HTML text as it is. Both load it as text, not from a URL; null shows an
 * empty page.
 */
public class HtmlWrapWebView extends WebView {
    private static final String PAGE_START = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
            + "<style>body{margin:0;padding:0;word-wrap:break-word;font-size:15px;color:#333333;}"
            + "img{max-width:100%;height:auto;}</style></head><body>";
    private static final String PAGE_END = "</body></html>";

    public HtmlWrapWebView(Context context) {
        super(context);
        init();
    }

    public HtmlWrapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HtmlWrapWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /** Shows a piece of HTML inside a page fitted to the view. */
    public void setHtmlContent(String content) {
        loadHtml(PAGE_START + (content == null ? "" : content) + PAGE_END);
    }

    /** Shows the given HTML text as it is. */
    public void loadHtml(String html) {
        loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
