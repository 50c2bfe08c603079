/*
 * Shows the page given by "url" in an in-app WebView, under the "title" passed in.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** A news page ("url") under its "title". */
public class WebNewsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_news;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("title"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findView(R.id.webview);
        // With a WebViewClient set, links on the page load inside this WebView instead of being
        // handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
