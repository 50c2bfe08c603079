/*
 * Shows a web page in an X5WebView and links it to native screens. The page address comes from the
 * "url" intent extra, and session cookies are written before it loads. A scheme link containing
 * "back" closes the activity, and pop-up window requests are caught to open AICuotiPDFActivity.
 * File inputs on the page open the native image picker: the chrome client parks the pending
 * WebView callback in the UploadCallbackHolder singleton, and onActivityResult completes it later,
 * with request code 100 tying the result to openPhotoPicker. Back presses walk the web history
 * before leaving the screen.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.alvarel.k12photopicker.ImagePicker;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.teachermodule.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.whj.webview.upload.UploadCallbackHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * AI错题本webview
 */
public class WebViewAiCuotiActivity extends BaseActivity {

    /**
     * Looked up in initView; setupWebView, the back handlers and onDestroy all use it.
     */
    X5WebView webView;

    private String currentUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view_layout_cuoti;
    }

    @Override
    public void initData() {
        setupWebView();
    }

    @Override
    public void initView() {
        webView = (X5WebView) findView(R.id.webView);
    }

    void setupWebView() {
        // Cookies are written before loadUrl so that the first request for the page already
        // carries the session values.
        syncCookies(this);
        currentUrl = getIntent().getStringExtra("url");

        webView.setWebViewClient(new AiCuotiWebViewClient());
        // With no "url" extra, nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
        webView.setWebChromeClient(new AiCuotiChromeClient());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webView.addJavascriptInterface(new Object() {
        }, "Android");
    }

    private class AiCuotiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links that start with the app's scheme prefix and also contain "back" close the
            // screen; the URL still goes to the default handling afterwards.
            if (url.startsWith(Utils.getSchemePrefix()) && url.contains("back")) {
                WebViewAiCuotiActivity.this.finish();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

    }


    class AiCuotiChromeClient extends WebChromeClient {

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Single-file path: the callback is parked in the shared holder because the picker
            // answers later, through onActivityResult.
            UploadCallbackHolder.getInstance().uploadMessage = uploadMsg;
            openPhotoPicker();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The array callback is parked the same way; returning true tells the WebView the app
            // will deliver the result itself.
            UploadCallbackHolder.getInstance().uploadMessages = filePathCallback;
            openPhotoPicker();
            return true;
        }

        @Override
        public boolean onCreateWindow(final WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The page asked for a new window. A spare X5WebView is handed back but never shown,
            // and its client only inspects the URL that window would load.
            final X5WebView newWebView = new X5WebView(webView.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (webView.getContext() != null) {
                        if (url.contains("ai_preview?url=")) {
                            // Only URLs carrying "ai_preview?url=" open the PDF screen; any other
                            // URL is dropped.
                            Intent intent = new Intent(webView.getContext(), AICuotiPDFActivity.class);
                            // Everything after "ai_preview?url=" is passed on. For example,
                            // ".../ai_preview?url=abc" gives "abc", and a target URL that itself
                            // contains '=' is kept whole.
                            intent.putExtra("url", url.substring(url.indexOf("ai_preview?url=") + "ai_preview?url=".length()));
                            webView.getContext().startActivity(intent);
                        }

                    }
                    // Returning true stops the spare view from loading anything, whether or not
                    // the preview screen was started.
                    return true;
                }

            });
            // The transport must be filled and sent back, or the originating WebView never
            // receives the window it asked for.
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;

        }

    }

    public void openPhotoPicker() {
        // 100 is the request code that onActivityResult checks for.
        ImagePicker.start(this, 9, 100 , 1       );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // 0 is Activity.RESULT_CANCELED: each parked callback receives null and is cleared, which
        // ends the page's pending file request with no files.
        if (resultCode == 0) {

            if (UploadCallbackHolder.getInstance().uploadMessage != null) {
                UploadCallbackHolder.getInstance().uploadMessage.onReceiveValue(null);
                UploadCallbackHolder.getInstance().uploadMessage = null;
            }
            if (UploadCallbackHolder.getInstance().uploadMessages != null) {
                UploadCallbackHolder.getInstance().uploadMessages.onReceiveValue(null);
                UploadCallbackHolder.getInstance().uploadMessages = null;
            }
        }

        // -1 is Activity.RESULT_OK, and the picker returns file paths under
        // "extra_result_selection_path".
        if (resultCode == -1 && requestCode == 100) {
            ArrayList<String> imagesPath = data.getStringArrayListExtra("extra_result_selection_path"); //得到返回的强求结果集
            try {
                // The single-file callback takes only the first path. The array callback gets one
                // file Uri per path, so two paths give an array of two Uris.
                if (UploadCallbackHolder.getInstance().uploadMessage != null) {
                    String path = imagesPath.get(0);
                    Uri uri = Uri.fromFile(new File(path));
                    UploadCallbackHolder.getInstance().uploadMessage.onReceiveValue(uri);
                    UploadCallbackHolder.getInstance().uploadMessage = null;
                } else if (UploadCallbackHolder.getInstance().uploadMessages != null) {
                    Uri[] uris = new Uri[imagesPath.size()];
                    for (int i = 0; i < imagesPath.size(); i++) {
                        String path = imagesPath.get(i);
                        Uri uri = Uri.fromFile(new File(path));
                        uris[i] = uri;
                    }
                    // An empty selection only logs and leaves the array callback uncalled.
                    if (uris.length > 0) {
                        UploadCallbackHolder.getInstance().uploadMessages.onReceiveValue(uris);
                    } else {
                        LogUtils.error("sourcePath empty or not exists.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存cookie
     */
    public static void syncCookies(Context context) {
        // The store is cleared first, then the four values below are written for
        // ApiConfig.COOKIE_URL, and sync flushes them.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(ApiConfig.COOKIE_URL, "k12code=" + HttpUtils2.getK12Code(context));
        cookieManager.setCookie(ApiConfig.COOKIE_URL, "k12token=" + HttpUtils2.getToken(context));
        cookieManager.setCookie(ApiConfig.COOKIE_URL, "k12version=v2");
        cookieManager.setCookie(ApiConfig.COOKIE_URL, "user_type=2");
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back one page while web history exists, and only leaves the screen
        // once it is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onBackPressed() {
        // Same rule as onKeyDown for the system back action.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
