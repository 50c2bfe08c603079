/*
 * Startup screen that runs a fixed chain before routing anywhere. initData writes the server
 * settings into ApiConfig, then either shows the policy consent dialog or, if consent was given
 * before, requests permissions; the permission result leads to startInit, whose version check
 * answers through onUpdateChecked. When no upgrade is needed, saved credentials are read after a
 * short delay and used to log in, and the login callbacks send the user to the login page, the
 * advert screen or a role's home page. Pending handler work is dropped in onDestroy.
 */
package com.elretra.manager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.AppManager;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.AppStartup;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.loginmodule.LoginManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

@Route(path = "/splash/K12SplashActivity")
public class K12SplashActivity extends BaseActivity implements AppStartup.StartupListener, LoginManager.LoginCallback {

    private Handler handler = new Handler();

    /**
     * Must run before anything reads ApiConfig, since the policy dialog loads its page from
     * baseUrl.
     */
    private void initServerUrls() {
        ApiConfig.routeUrl = "http://approute.edu-platform.example/api/route";
        ApiConfig.baseUrl = "http://www.edu-platform.example/";
        ApiConfig.regionId = "9999";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

    @Override
    public void initData() {
        initServerUrls();
        // The consent flag is stored under the key held in ApiConfig.regionId, the same key the
        // accept button writes true to.
        if (CacheUtils.get(this, ApiConfig.regionId, false)) {
            requestPermissions();
        } else {
            showPolicyDialog();
        }
    }

    private void showPolicyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lead, null);
        WebView webView = view.findViewById(R.id.dialog_webview);
        webView.loadUrl(ApiConfig.baseUrl + "home/policy");
        // Not cancellable, so the user must either agree, which stores consent and continues, or
        // refuse, which exits the app.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false).setTitle("使用条款和隐私政策")
                .setNegativeButton("拒绝并退出", (dialogInterface, i) -> {
                    AppManager.getInstance().exitApp((Context) K12SplashActivity.this);
                })
                .setPositiveButton("同意", (dialogInterface, i) -> {
                    CacheUtils.put(this, ApiConfig.regionId, true);
                    requestPermissions();
                }).create();
        dialog.show();
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams p = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        // Integer division runs first, e.g. a 1080 by 1920 display gives a dialog of 864 by 1440.
        p.width = size.x / 5 * 4;
        p.height = size.y / 4 * 3;

        window.setAttributes(p);
    }

    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .subscribe(allGranted -> {
                    // RxPermissions emits a single boolean here, true only when every listed
                    // permission is granted.
                    if (allGranted) {
                        startInit();
                    } else {
                        showPermissionDeniedDialog();
                    }
                });
    }

    private void showPermissionDeniedDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(K12SplashActivity.this);
        builder.setTitle("申请权限失败，请前往设置。")
                .setCancelable(false)
                .setNegativeButton("稍后尝试", (dialog, which) -> {
                    // Choosing to try later continues startup without the permissions.
                    startInit();
                })
                .setPositiveButton("去设置", (dialog, which) -> {
                    // open this app's system settings page
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    // This screen finishes, so startup doesn't continue here after the settings
                    // page.
                    finish();
                });

        builder.show();
    }

    @Override
    public void onUpdateChecked(boolean needUpgrade) {
        // When an upgrade is needed nothing further happens here; the 300 ms delay goes through
        // handler so onDestroy can cancel it.
        if (!needUpgrade) {
            handler.postDelayed(this::loadSavedCredentials, 300);
        }
    }

    private void startInit() {
        AppStartup.setListener((AppStartup.StartupListener) this);
        AppStartup.checkVersion(this, true);
    }

    private String userName;
    private String passWord;
    private String kid;

    private void login() {
        LoginManager loginManager = new LoginManager(this, userName, passWord, true);
        loginManager.setCallback(this);
        showLoading();
        loginManager.login();
    }

    private void loginByKid() {
        // Both login paths build LoginManager from the saved name and password; they differ only
        // in calling kidLogin instead of login.
        LoginManager loginManager = new LoginManager(this, userName, passWord, true);
        loginManager.setCallback(this);
        showLoading();
        loginManager.kidLogin();
    }

    private void loadSavedCredentials() {
        userName = com.elretra.manager.commonmodule.utils.CacheUtils.get(this, "UserName", "");
        passWord = com.elretra.manager.commonmodule.utils.CacheUtils.get(this, "PassWord", "");
        kid = com.elretra.manager.commonmodule.utils.CacheUtils.get(this, "kid", "");
        checkLoginState();
    }

    private void checkLoginState() {
        // A saved name and password take priority over a saved kid; with neither, the login page
        // opens.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
            login();
        } else if (!TextUtils.isEmpty(kid)) {
            loginByKid();
        } else {
            gotoLoginPage();
        }
    }

    private void gotoLoginPage() {
        ARouter.getInstance().build("/loginK/LoginActivity").navigation();
        finish();
    }

    @Override
    protected void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoginFailed(String errCode) {
        hideLoading();
        gotoLoginPage();
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        if (!UserManager.getInstance().isSkipAdvert()) {
            // 0 means no advert was ever shown. Within 24 hours (86,400,000 ms) of the last one,
            // e.g. 10 hours or 36,000,000 ms ago, the advert is skipped and the role home opens;
            // otherwise K12AdvertActivity shows it and does its own routing.
            long lastAdvertTime = CacheUtils.get(K12SplashActivity.this, "LAST_ADVERT_TIME", 0L);
            if (lastAdvertTime != 0 && (System.currentTimeMillis() - lastAdvertTime < 24 * 60 * 60 * 1000)) {
                if (UserManager.getInstance().getRole() == 1) {
                    ARouter.getInstance().build("/teacher/TeachIndexActivity").navigation();
                } else if (UserManager.getInstance().getRole() == 2) {
                    ARouter.getInstance().build("/parent/ParentIndexActivity").navigation();
                } else if (UserManager.getInstance().getRole() == 0) {
                    ARouter.getInstance().build("/parent/StudentIndexActivity").navigation();
                }
            } else {
                startActivityByClass(K12AdvertActivity.class);
            }
        } else {
            // Same role routing as K12AdvertActivity.goToMainPage: 1 teacher, 2 parent, 0 student,
            // any other role nothing.
            if (UserManager.getInstance().getRole() == 1) {
                ARouter.getInstance().build("/teacher/TeachIndexActivity").navigation();
            } else if (UserManager.getInstance().getRole() == 2) {
                ARouter.getInstance().build("/parent/ParentIndexActivity").navigation();
            } else if (UserManager.getInstance().getRole() == 0) {
                ARouter.getInstance().build("/parent/StudentIndexActivity").navigation();
            }
        }
        // Clearing the flag makes a skip request apply to this login only.
        UserManager.getInstance().setSkipAdvert(false);
        finish();
    }

    @Override
    public void onLoginError() {
        hideLoading();
        gotoLoginPage();
    }
}
