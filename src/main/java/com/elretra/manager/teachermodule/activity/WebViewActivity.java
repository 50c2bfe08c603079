/*
 * Shows a web page in an X5WebView, with a title bar, a back button and an exit button. initData
 * calls initWebView, which first writes the session cookies for the host, then reads the url and
 * title from the intent and loads the page. Urls that do not start with "http" are joined to the
 * host url. Back presses, the back key and the back button all step through the web history before
 * leaving the activity.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WebViewActivity extends BaseActivity {
    X5WebView webView;
    private IconTextView backButton;
    private IconTextView exitButton;
    private TextView titleView;

    private String url;
    private String title;

    @Override
    public void initViews() {
        webView = (X5WebView) findView(ResourceIds.IdRes.webView);
        backButton = (IconTextView) findView(ResourceIds.IdRes.webview_back);
        exitButton = (IconTextView) findView(ResourceIds.IdRes.webview_exit);
        titleView = (TextView) findView(ResourceIds.IdRes.webview_title);

    }

    /**
     * Cookies are synced before loadUrl, so the first request already carries them. An empty or
     * missing url loads nothing.
     */
    void initWebView() {
        syncCookies(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getExtras().getString("title", "");

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(url)){
            // For example, "/page/a.html" becomes the host url plus "page/a.html". Any url
            // starting with "http", including "https", is kept as it is.
            if (!url.startsWith("http")) {
                url = Utils.getHostUrl()+getAbsoluteUrl();
            }
            webView.loadUrl(url);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webView.addJavascriptInterface(new Object() {
        }, "Android");

        backButton.setVisibility(View.VISIBLE);
        // Goes back in web history while there is history, and only then falls back to
        // onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Strips a single leading slash, so joining with the host url does not give a double slash.
     */
    private String getAbsoluteUrl() {
        if (url.startsWith("/")) {
            return url.substring(1);
        }
        return url;

    }

    /**
     * Removes all existing cookies before setting new ones, so the host gets only the three values
     * below. The code and token come from HttpUtils2 for the given context, and sync writes them
     * to storage. It is static, so it can be called without an instance.
     */
    public static void syncCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        cookieManager.setCookie(Utils.getHostUrl(), "k12code=" + HttpUtils2.getCode(context));
        cookieManager.setCookie(Utils.getHostUrl(), "k12token=" + HttpUtils2.getToken(context));
        cookieManager.setCookie(Utils.getHostUrl(), "k12version=v2");
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself only when the page can go back. Otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
        // Destroys the web view before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_web_view_layout;
    }

    @Override
    public void initData() {
        initWebView();
    }
}
