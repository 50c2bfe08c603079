/*
 * Checks the typed user name and password, then hands them to LoginManager with remember set and
 * shows a loading dialog while the request runs. The result comes back through the LoginCallback
 * methods this page implements, and each one hides the loading dialog first. On success, the role
 * read from UserManager picks which home screen ARouter opens, and the page then finishes.
 */
package com.elretra.manager.loginmodule;

import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.UserManager;

/** The login page: user name and password; on success it opens the home screen of the role. */
@Route(path = "/loginK/LoginActivity")
public class LoginActivity extends BaseActivity implements LoginManager.LoginCallback {
    private EditText userNameEdit;
    private EditText passWordEdit;

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.activity_login_layout;
    }

    @Override
    protected void initView() {
        userNameEdit = findView(ResourceIds.ViewIds.login_username_edit);
        passWordEdit = findView(ResourceIds.ViewIds.login_password_edit);
        // Pre-fills the last remembered user name, which LoginManager saves under "UserName".
        userNameEdit.setText(CacheUtils.get(this, "UserName", ""));
        findView(ResourceIds.ViewIds.login_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the user name is trimmed, so spaces inside the password are sent as typed.
        String userName = userNameEdit.getText().toString().trim();
        String passWord = passWordEdit.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            showToast("请输入用户名和密码");
            return;
        }
        // Passing true makes a successful login store the name, password and kid for later use.
        LoginManager loginManager = new LoginManager(this, userName, passWord, true);
        loginManager.setCallback(this);
        showLoading("登录中...", null);
        loginManager.login();
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        int role = UserManager.getInstance().getRole();
        if (role == 1) {
            ARouter.getInstance().build("/teacher/TeachIndexActivity").navigation();
        } else if (role == 2) {
            ARouter.getInstance().build("/parent/ParentIndexActivity").navigation();
        } else if (role == 0) {
            // Role 0 is a student account, which is routed under the parent module.
            ARouter.getInstance().build("/parent/StudentIndexActivity").navigation();
        }
        // Finishing removes the login page, so Back from the home screen does not return to it.
        finish();
    }

    @Override
    public void onLoginFailed(String errCode) {
        hideLoading();
        // The errCode argument carries the server's message, which is shown as it is.
        showToast(errCode);
    }

    @Override
    public void onLoginError() {
        hideLoading();
        showToast("网络连接失败，请稍后重试");
    }
}
