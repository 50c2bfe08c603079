// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt.sdk), which no registry serves; it runs on android.webkit.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.os.Message;

/** Browser-UI hooks; WebView forwards android.webkit's file-chooser and new-window calls to them. */
public class WebChromeClient {
    /** Old single-file chooser hook; android.webkit no longer calls it. The default answers no file. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /** true means the callback will be answered later; the default declines. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * A page opens a window: resultMsg.obj is a WebView.WebViewTransport; set the new WebView on
     * it and send the message to accept. The default declines.
     */
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    /** What the page's file input asks for. */
    public static class FileChooserParams {
        /**
         * Has none of the SDK's getters, such as accept types, mode or createIntent.
         */
        final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }
}
