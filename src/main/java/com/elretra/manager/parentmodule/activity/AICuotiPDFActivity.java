package com.elretra.manager.parentmodule.activity;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.parentmodule.R;

/** The PDF that the AI wrong-question page offers (extra url, a file of the file server), shown in a web view. */
public class AICuotiPDFActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_ai_cuoti_pdf;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("错题本");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Cookie sync comes before the load, so the first request already carries them. The url
        // extra is turned into a full address by Utils.getImageUrl.
        WebViewAiCuotiActivity.syncCookies(this);
        ((X5WebView) findView(R.id.webView)).loadUrl(Utils.getImageUrl(this, getIntent().getStringExtra("url")));
    }
}
