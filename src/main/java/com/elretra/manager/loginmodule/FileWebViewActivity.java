/*
 * Shows a remote document in an X5WebView and lets the user download it and open it in another
 * app. initData wires the buttons, copies the launching intent's extras into fields, and loads the
 * page; cookies are cleared and set first, so the page request carries the login values. The right
 * button looks in the download folder for a file named from the title plus the extension taken
 * from address. If that file is there it opens it; otherwise it asks for confirmation, downloads
 * through OkHttpRequest, and opens the result on success. Back navigation walks the web history
 * before closing the screen.
 */
package com.elretra.manager.loginmodule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.callback.DownLoadCallBack;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.FileUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.commonmodule.widget.dialog.DialogHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;
import java.util.List;

public class FileWebViewActivity extends BaseActivity {
    protected String url;
    protected String title;
    protected String fileType;
    protected String fileSize;
    protected String address;
    private X5WebView webView;
    private MarqueeTextView titleView;
    private IconTextView backButton;
    private IconTextView exitButton;
    private IconTextView rightButton;
    /**
     * Filled in initData from Utils.getDownloadPath and used as the download target; the existence
     * check and openFile call getDownloadPath again instead of reading this field.
     */
    private String downloadDir;
    /**
     * Empty until initIntentData runs; it is the name looked up, written and opened in the
     * download folder.
     */
    public String fileName = "";
    /**
     * Kept as the default when address contains no dot.
     */
    public String fileExtension = ".pdf";

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_file_webview;
    }

    @Override
    public void initView() {
        titleView = (MarqueeTextView) findView(ResourceIds.ViewIds.webview_title);
        exitButton = (IconTextView) findView(ResourceIds.ViewIds.webview_exit);
        backButton = (IconTextView) findView(ResourceIds.ViewIds.webview_back);
        rightButton = (IconTextView) findView(ResourceIds.ViewIds.webview_right);
        webView = (X5WebView) findView(ResourceIds.ViewIds.webview);
    }

    @Override
    public void initData() {
        syncCookies(this);
        downloadDir = Utils.getDownloadPath(this);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setClickable(true);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("下载");
        rightButton.setClickable(true);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lookup is by name only, so an earlier download with the same title and extension
                // opens directly without a new request.
                if (Utils.fileExists(Utils.getDownloadPath(FileWebViewActivity.this) + "/" + fileName)) {
                    openFile(Utils.getDownloadPath(FileWebViewActivity.this) + "/" + fileName);
                } else {
                    // downloadFile reads the address and fileName fields itself, not these
                    // arguments.
                    showDownloadDialog(title, fileType, address);
                }
            }
        });
        // initIntentData must come before initWebView, because initWebView reads url; the click
        // listeners above only read fileName once clicked, after it is set.
        initIntentData();
        initWebView();
    }

    protected void initIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        fileType = intent.getStringExtra("ftype");
        address = intent.getStringExtra("address");
        fileSize = intent.getStringExtra("fsize");
        titleView.setText(title);

        // address must be present in the extras, since split is called on it directly; the regex
        // "[.]" matches a literal dot, so "docs/plan.v2.docx" gives ".docx" from the last piece,
        // and an address with no dot leaves ".pdf".
        String[] strs = address.split("[.]");
        if (strs.length > 1) {
            fileExtension = "." + strs[strs.length - 1];
        }
        // getName keeps only the text after the last path separator, so a title "a/b" with ".pdf"
        // becomes "b.pdf" and the file lands directly in the download folder.
        fileName = new File(title + fileExtension).getName();
    }

    /**
     * Clears every cookie, then sets k12code, k12token and k12version for ApiConfig.cookieDomain.
     * Login mode 1 takes the values from UserManager and syncs after each set; any other mode
     * reads HttpUtils2, adds user_type=2 and syncs once at the end. It is static, so it needs only
     * a Context and no instance.
     */
    public static void syncCookies(Context mContext) {
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//允许接受 cookie
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        if (UserManager.getInstance().getLoginMode() == 1) {
            cookieManager.setCookie(ApiConfig.cookieDomain, "k12code=" + UserManager.getInstance().getSchoolInfo(mContext).getSchool_code());
            CookieSyncManager.getInstance().sync();
            cookieManager.setCookie(ApiConfig.cookieDomain, "k12token=" + UserManager.getInstance().getTokenInfo(mContext).getSchool_token());
            CookieSyncManager.getInstance().sync();
            cookieManager.setCookie(ApiConfig.cookieDomain, "k12version=v2");
            CookieSyncManager.getInstance().sync();//让Cookie立即生效
        } else {
            cookieManager.setCookie(ApiConfig.cookieDomain, "k12code=" + HttpUtils2.getSchoolCode(mContext));
            cookieManager.setCookie(ApiConfig.cookieDomain, "k12token=" + HttpUtils2.getToken(mContext));
            cookieManager.setCookie(ApiConfig.cookieDomain, "k12version=v2");
            cookieManager.setCookie(ApiConfig.cookieDomain, "user_type=2");
            CookieSyncManager.getInstance().sync();//让Cookie立即生效
        }
    }

    protected void initWebView() {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webView.addJavascriptInterface(new Object() {
        }, "Android");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void showDownloadDialog(String title, String fileType, final String address) {
        DialogHelper.showDialog(this, "温馨提示", "确定下载该文件?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FileWebViewActivity.this.downloadFile();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
    }

    /**
     * The toast appears before the request starts. The request URL is the full address path with
     * "?dl=1" appended, and the file is saved as fileName in downloadDir. A failure shows the
     * server message; a success opens the file from the download path.
     */
    public void downloadFile() {
        Toast.makeText(FileWebViewActivity.this, "已开始下载", Toast.LENGTH_SHORT).show();
        new OkHttpRequest.Builder().url(Utils.getFullPathUrl(this, address) + "?dl=1")
                .path(downloadDir)
                .fileName(fileName)
                .downLoad(new DownLoadCallBack<Object>() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        Toast.makeText(FileWebViewActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        openFile(Utils.getDownloadPath(FileWebViewActivity.this) + "/" + fileName);
                    }
                });
    }

    /**
     * Builds an ACTION_VIEW intent with the MIME type from FileUtils. If no activity can handle
     * it, startActivity throws and is caught here, and a toast is shown instead of crashing.
     */
    public void openFile(final String filePath) {
        final File file = new File(filePath);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        String filetype = FileUtils.getMimeType(file);
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".fileProvider", file);
            // Every activity this query returns gets read and write access to the URI.
            List<ResolveInfo> resInfoList = getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // 为能打开该文件的应用授予临时读写权限
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            // Below API 24 a plain file URI is used, and no permission grants are made.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, filetype);
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToast("没有找到相关应用打开该文件");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the page history and only falls through to the
        // default handling when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity still owns it.
        webView.destroy();
        super.onDestroy();
    }
}
