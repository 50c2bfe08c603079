/*
 * Shows the web page named by the "url" extra in an X5WebView, after resetting the cookies for the
 * host so the page gets the login values. A link to the app's scheme that contains "back" closes
 * the screen. Pages that open a new window get a hidden WebView whose only job is to turn
 * "ai_preview?url=" links into AICuotiPDFActivity launches. When the page asks for a file, its
 * callback is stored in the FileChooserHolder singleton and the image picker starts;
 * onActivityResult later answers and clears that callback, and the back key walks web history
 * before leaving.
 */
package com.elretra.manager.parentmodule.activity;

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

import com.apkfuns.logutils.LogUtils;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.whj.web.chooser.FileChooserHolder;

import java.io.File;
import java.util.ArrayList;

public class WebViewAiCuotiActivity extends BaseActivity{
    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.p_activity_web_view_layout_cuoti;
    }

    @Override
    public void initData() {
        initWebView();
    }

    @Override
    public void initView() {
        webView = (X5WebView) findView(ResourceIds.IdRes.webView);
    }

    X5WebView webView;
    private String currentUrl;
    /**
     * Cookies are synced before loadUrl so the first request already carries them; a missing or
     * empty "url" extra leaves the view blank but still set up.
     */
    void initWebView() {
        syncCookies(this);
        currentUrl = getIntent().getStringExtra("url");
        webView.setWebViewClient(new AiCuotiWebViewClient());
        if (!TextUtils.isEmpty(currentUrl))
            webView.loadUrl(currentUrl);
        webView.setWebChromeClient(new AiCuotiChromeClient());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The object has no methods, so page scripts see a JavaScript object named Android with
        // nothing to call on it.
        webView.addJavascriptInterface(new Object() {
        }, "Android");
    }

    private class AiCuotiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL that starts with the app scheme prefix and contains "back" anywhere closes
            // the activity; the return value still comes from super, so the WebView handles the
            // URL as usual.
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

    class AiCuotiChromeClient extends WebChromeClient{

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The single-file callback from the older chooser API is kept in the shared holder
            // until onActivityResult answers it.
            FileChooserHolder.getInstance().uploadMessage = valueCallback;
            openFileChooser2();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams paramas) {
            // Returning true tells the WebView the chooser is handled here, so the stored
            // multi-file callback is what later receives the picked files or null.
            FileChooserHolder.getInstance().uploadMessages = filePathCallback;
            openFileChooser2();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // 创建WebView的时候回调
            X5WebView newX5WebView = new X5WebView(webView.getContext());
            // The new view is handed back through the WebViewTransport in resultMsg, and
            // sendToTarget completes the window creation; the view is not added to any layout
            // here.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            newX5WebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // For a URL like ".../ai_preview?url=abc.pdf", everything after
                    // "ai_preview?url=" ("abc.pdf") is passed on, so a target URL that itself
                    // contains '=' is kept whole.
                    if (webView.getContext() != null && url.contains("ai_preview?url=")) {
                        // 打开PDF预览
                        Intent intent = new Intent(webView.getContext(), AICuotiPDFActivity.class);
                        intent.putExtra("url", url.substring(url.indexOf("ai_preview?url=") + "ai_preview?url=".length()));
                        webView.getContext().startActivity(intent);
                    }
                    // True is returned for every URL, so the new window never loads anything
                    // itself, whether or not a preview link was found.
                    return true;
                }
            });
            transport.setWebView(newX5WebView);
            resultMsg.sendToTarget();
            return true;
        }
    }

    public void openFileChooser2() {
        // The 100 is the request code that onActivityResult checks before it reads the picked
        // paths.
        ImagePicker.start(this, 9, 100, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A resultCode of 0 is RESULT_CANCELED: both pending callbacks receive null and are
        // cleared, which releases the page's file input so it can ask again.
        if (resultCode == 0) {

            if (FileChooserHolder.getInstance().uploadMessage != null) {

                FileChooserHolder.getInstance().uploadMessage.onReceiveValue(null);
                FileChooserHolder.getInstance().uploadMessage = null;
            }
            if (FileChooserHolder.getInstance().uploadMessages != null) {

                FileChooserHolder.getInstance().uploadMessages.onReceiveValue(null);
                FileChooserHolder.getInstance().uploadMessages = null;
            }
        }
        // A resultCode of -1 is RESULT_OK; the picker's paths come back in the
        // "extra_result_selection_path" list.
        if (resultCode == -1) {
            if (requestCode == 100) {
                ArrayList<String> reList = data.getStringArrayListExtra("extra_result_selection_path");
                try {
                    if (FileChooserHolder.getInstance().uploadMessage != null) {
                        String sourcePath = reList.get(0);
                        File file = new File(sourcePath);
                        Uri u = Uri.fromFile(file);
                        FileChooserHolder.getInstance().uploadMessage.onReceiveValue(u);
                        FileChooserHolder.getInstance().uploadMessage = null;
                    } else {
                        if (FileChooserHolder.getInstance().uploadMessages != null) {
                            Uri[] uris = new Uri[reList.size()];
                            for (int i = 0; i < reList.size(); i++) {
                                String path = reList.get(i);
                                File file = new File(path);
                                uris[i] = Uri.fromFile(file);
                            }
                            // With an empty selection nothing is sent; the case is only logged.
                            if (uris.length > 0) {
                                FileChooserHolder.getInstance().uploadMessages.onReceiveValue(uris);
                            } else {
                                LogUtils.e("sourcePath empty or not exists.");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * 同步一下cookie
     */
    public static void syncCookies(Context context) {

        // All session and stored cookies are removed first, so only the four values set below
        // remain for the host from Utils.getHostUrl(); sync() then flushes them to storage.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        cookieManager.removeSessionCookie();// 移除

        cookieManager.removeAllCookie();
        //设置cookie
        cookieManager.setCookie(Utils.getHostUrl(), "k12code=" + HttpUtils2.getK12Code(context));
        cookieManager.setCookie(Utils.getHostUrl(), "k12token=" + HttpUtils2.getToken(context));
        cookieManager.setCookie(Utils.getHostUrl(), "k12version=" + "v2");

        cookieManager.setCookie(Utils.getHostUrl(), "user_type=" + "2");

        CookieSyncManager.getInstance().sync();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and onBackPressed both step back through the page history first and leave
        // only when there is none.
        if(keyCode== KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.goBack();
            return  true;
        }
        return  super.onKeyDown(keyCode,event);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() runs.
        webView.destroy();
        super.onDestroy();
    }
}
