// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt.sdk), which no registry serves; it runs on android.webkit.
package com.tencent.smtt.sdk;

/** Page-loading hooks; WebView forwards android.webkit's calls to them. */
public class WebViewClient {
    /** true stops the web view from loading the url itself; the default lets it load. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
