/*
 * A WebView that lays a thin horizontal progress bar over its content, keeps that bar at the top
 * of the visible area while scrolling, and routes each tapped link by what its URL contains.
 * UrlWebViewClient decides where a link goes: a phone dialer, a logout and login screen, a photo
 * pager, an app-scheme intent, the SchemeListener, or the WebView itself. ChromeClient shows and
 * hides the bar as pages load and hands file-upload requests to the FileChooser. After each page
 * finishes, the cookie for that URL is stored and the page title goes to the TitleListener. Each
 * listener is optional and is skipped while it is null.
 */
package com.elretra.manager.teachermodule.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.loginmodule.LoginActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.widget.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProgressWebView extends WebView {

    /**
     * A child view placed with AbsoluteLayout parameters, so it sits at content coordinates rather
     * than staying fixed on screen.
     */
    private ProgressBar progressBar;
    private SchemeListener schemeListener;
    public TitleListener titleListener;
    private FileChooser fileChooser;
    private Context context;
    /**
     * Kept in a field so the dialog's positive-button listener can dismiss it; each new tel: link
     * replaces it.
     */
    MessageDialog dialog = null;
    /**
     * Set from CookieManager for the URL of each page that finishes loading.
     */
    private String cookie;

    public void setOnWebViewGetSchemeListener(SchemeListener schemeListener) {
        this.schemeListener = schemeListener;
    }

    public interface SchemeListener {
        void onScheme(String scheme);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 10 px high, at x 0 and y 0; onScrollChanged casts these parameters back to
        // AbsoluteLayout.LayoutParams, so their type must stay the same.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0));
        Drawable pd = context.getResources().getDrawable(
                ResourceIds.DrawableRes.webview_color_progressbar);
        progressBar.setProgressDrawable(pd);
        addView(progressBar);
        // Both clients are inner classes, so they reach progressBar, the listeners and the dialog
        // field of this view.
        setWebViewClient(new UrlWebViewClient());
        setWebChromeClient(new ChromeClient());
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setJavaScriptEnabled(true);
        // Remote debugging of web contents is turned on only on KitKat or later and only when the
        // app is built as debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Hides the bar only until ChromeClient gets a progress value below 100, which makes it
     * visible again.
     */
    public void setProgressBarGone() {
        progressBar.setVisibility(GONE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it pinned to the visible top; for example,
        // scrolled to t = 500, the bar is placed at y = 500 in content coordinates.
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        AbsoluteLayout.LayoutParams abslp = (AbsoluteLayout.LayoutParams) lp;
        abslp.x = l;
        abslp.y = t;
        progressBar.setLayoutParams(abslp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface TitleListener {
        void onTitle(String title);
    }

    public void setOnWebViewTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public class UrlWebViewClient extends WebViewClient {
        /**
         * Branches are checked in order and the first match wins; most use contains, so a page URL
         * with "login" anywhere in it triggers logout. The method always returns true, so the
         * WebView never navigates by itself and the last branch loads the URL explicitly.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url.contains("tel:")) {
                dialog = MessageDialog.with(context).setMessage("是否拨打电话?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        ProgressWebView.this.dialog.getDialog().dismiss();
                    }
                }).setNegativeButton("取消").build();
                dialog.show();
            } else if (url.contains("login")) {
                TeacherUtils.logout(context);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
            } else if (url.contains("activity_showBigImg")) { // 显示大图
                // Expects the form "...?url1&url2&N", with N a 1-based index. For
                // "x?a.jpg&b.jpg&2", index becomes 1 and the list becomes [a.jpg, b.jpg]. A last
                // part that is not a number makes parseInt throw.
                int index = url.indexOf("?");
                String str = url.substring(index + 1);
                List<String> imags = Arrays.asList(str.split("&"));
                index = Integer.parseInt(imags.get(imags.size() - 1)) - 1;
                // Arrays.asList returns a fixed-size list, so it is copied before the trailing
                // index is removed.
                List<String> temp = new ArrayList<>(imags);
                temp.remove(temp.size() - 1);
                PhotoPagerActivity.launch(context, TeacherUtils.resolveUrls(context, temp), index);
            } else if (url.startsWith(Utils.getSchemePrefix()) && !url.contains("cancel_filter")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (url.contains("cancel_filter")) {
                if (schemeListener != null) {
                    schemeListener.onScheme(url);
                }
            } else if (url.startsWith("tel")) {
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            cookie = CookieManager.getInstance().getCookie(url);
            // Runs after every finished load, including back navigation, so the title shown
            // follows the current page.
            if (titleListener != null) {
                titleListener.onTitle(view.getTitle());
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(view.getContext().getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            // Each call is wrapped on its own so that a failure in one still lets the following
            // steps run.
            try {
                view.stopLoading();
            } catch (Exception e) {
            }
            try {
                view.clearView();
            } catch (Exception e) {
            }
            // Returns to the previous page after an error; with no history the cleared view stays
            // as it is.
            if (view.canGoBack()) {
                view.goBack();
            }

        }
    }

    public class ChromeClient extends WebChromeClient {
        /**
         * At 100 the bar is hidden; any lower value shows it again, so the bar reappears on every
         * new load.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);

            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //处理js alert函数
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns true even with no FileChooser set, so the WebView treats the request as
            // handled; the chooser is expected to deliver the picked Uris through
            // filePathCallback.
            if (getFileChooser() != null) {
                getFileChooser().openChooser(filePathCallback);
            }
            return true;
        }
    }

    public FileChooser getFileChooser() {
        return fileChooser;
    }

    public void setOnFileChooser(FileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    /**
     * The implementer receives the WebView's callback and must answer it with the chosen Uris.
     */
    public interface FileChooser {
        void openChooser(ValueCallback<Uri[]> filePathCallback);
    }
}
