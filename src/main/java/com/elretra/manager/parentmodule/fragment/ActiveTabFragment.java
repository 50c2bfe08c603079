package com.elretra.manager.parentmodule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.ActiveMainActivity;

/** A tab of an activity's detail: its page (url). Back goes back in the page before it leaves. */
public class ActiveTabFragment extends BaseFragment {
    protected WebView webView;

    public static Fragment newInstance(String url) {
        return withUrl(new ActiveTabFragment(), url);
    }

    /**
     * Package-private so subclasses can build their own fragment with the url. They may add more
     * arguments to the same bundle afterwards.
     */
    static Fragment withUrl(Fragment fragment, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public String getUrl() {
        return getArguments().getString("url");
    }

    @Override
    public int viewById() {
        return R.layout.p_fragment_active_web;
    }

    @Override
    public void bindView(View view) {
        webView = $(view, R.id.web_view);
    }

    @Override
    public void afterView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading in this WebView instead of a browser, so
        // canGoBack has history to walk.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
        // Only an ActiveMainActivity gets a listener; in any other activity nothing is set here.
        if (getActivity() instanceof ActiveMainActivity) {
            ((ActiveMainActivity) getActivity()).setBackPressListener(new ActiveMainActivity.BackPressListener() {
                @Override
                public boolean canExit() {
                    return leavePage();
                }
            });
        }
    }

    /** Goes back in the page when it can; true when there is nothing left to go back to. */
    protected boolean leavePage() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }
}
