/*
 * Shows the page at the "url" extra in a WebView with JavaScript on, under a top bar titled by the
 * "title" extra. Back, from the bar or the system, steps through the WebView's history first and
 * closes the activity only when there is no page to go back to.
 */
package com.elretra.manager.parentmodule.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.parentmodule.R;

/** A web page (extra url) under the top bar with its title (extra title). */
public class WebViewNormalActivity extends BaseActivity {
    /**
     * Protected so that subclasses such as WebViewTwoActivity share the same view and back
     * handling.
     */
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_web_normal;
    }

    @Override
    protected void initView() {
        webView = findView(R.id.web_view);
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("title"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the bar's back also steps through history.
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
