package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.teachermodule.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A page of the school platform's web site (a path under the host url) in a web view inside a
 * nested scroll view, for pagers under a collapsing header. The page gets the account's session
 * cookies; its phone links open the dialer.
 */
public class NestedScrollWebviewFragment extends BaseFragment {
    private X5WebView webView;
    private String url;

    public static NestedScrollWebviewFragment newInstance(String url) {
        NestedScrollWebviewFragment fragment = new NestedScrollWebviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_nested_scroll_webview;
    }

    @Override
    public void bindView(View rootView) {
        webView = $(rootView, R.id.nested_webview);
    }

    @Override
    public void afterView() {
        // Arguments are read only while no path is set. A path given through loadUrl before the
        // view existed, or kept from an earlier view, wins.
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Phone links open the dialer instead of loading. Returning true keeps the web
                // view from handling them.
                if (link.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(link)));
                    return true;
                }
                // Every other link loads inside the web view.
                return false;
            }
        });
        // The cookies are set on the host url before the first load, so even the first request
        // carries the code, token and version.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(Utils.getHostUrl(), "k12code=" + HttpUtils2.getCode(context));
        cookies.setCookie(Utils.getHostUrl(), "k12token=" + HttpUtils2.getToken(context));
        cookies.setCookie(Utils.getHostUrl(), "k12version=v2");
        load();
    }

    /** Shows the page at this path (relative to the host url). */
    public void loadUrl(String path) {
        // Before the view exists, or after it is destroyed, only the path is stored; afterView
        // loads it.
        url = path;
        load();
    }

    /** Shows the page at this path again, e.g. with other parameters. */
    public void reload(String path) {
        loadUrl(path);
    }

    private void load() {
        if (webView != null && url != null) {
            // A path not starting with "http" (which also covers "https") is appended to the host
            // url. For example, "news/list" becomes the host url followed by "news/list".
            webView.loadUrl(url.startsWith("http") ? url : Utils.getHostUrl() + url);
        }
    }

    @Override
    public void onDestroyView() {
        // The field is cleared so that load() does nothing between here and the next afterView.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
