/*
 * Displays a URL from the intent in an X5WebView with the app's session cookies set. initData
 * calls initWebView, which first resets the cookies for the host, then reads the "url" and "title"
 * extras, loads the page, and wires the back and exit buttons. The back key, the on-screen back
 * button and onBackPressed all step back through web history before leaving the screen. A
 * navigation to the app's scheme whose URL contains "back" closes the screen.
 */
package com.elretra.manager.parentmodule.activity;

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
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {
    X5WebView webView;
    private String url;
    private String title;
    private IconTextView backView;
    private IconTextView exitView;
    private TextView titleView;

    @Override
    public void initViews() {
        webView = (X5WebView) findView(ResourceIds.IdRes.webView);
        backView = (IconTextView) findView(ResourceIds.IdRes.webview_back);
        exitView = (IconTextView) findView(ResourceIds.IdRes.webview_exit);
        titleView = (TextView) findView(ResourceIds.IdRes.webview_title);
    }

    void initWebView() {
        // Cookies are written before loadUrl, so the first page request already carries them.
        syncCookies(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // getExtras() must be non-null here. An absent or empty title keeps the layout's own title
        // text.
        title = intent.getExtras().getString("title", "");
        if(!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
        }

        webView.setWebViewClient(new InternalWebViewClient());
        // With no url nothing is loaded, but the buttons below are still wired.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The registered object declares no methods of its own.
        webView.addJavascriptInterface(new Object() {}, "Android");

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web history is consumed first. Only when there is nothing to go back to does the
                // press fall through to onBackPressed.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        exitView.setVisibility(View.VISIBLE);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class InternalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Both conditions must hold: the URL starts with the scheme prefix and contains "back"
            // anywhere. The activity finishes, but the return value still comes from super.
            if(s.startsWith(Utils.getSchemePrefix()) && s.contains("back")){
                finish();
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }

    /**
     * Static and needing only a Context, so it runs without an activity instance.
     */
    public static void syncCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies and all other cookies are removed first, so after the sync only the four
        // cookies set below exist for the host.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // The request code and token from HttpUtils2 become the k12code and k12token cookies,
        // followed by a fixed version cookie and user_type=2.
        cookieManager.setCookie(Utils.getHostUrl(), "k12code=" + HttpUtils2.getCode(context));
        cookieManager.setCookie(Utils.getHostUrl(), "k12token=" + HttpUtils2.getToken(context));
        cookieManager.setCookie(Utils.getHostUrl(), "k12version=v2");
        cookieManager.setCookie(Utils.getHostUrl(), "user_type=" + 2);
        // sync writes the cookie changes to persistent storage.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any exception raised during the configuration change is caught and printed instead of
        // propagating.
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key while history exists, so onBackPressed is reached only
        // when the web view cannot go back.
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
        // The web view is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.p_activity_web_view_layout;
    }

    @Override
    public void initData() {
        initWebView();
    }
}
