package com.elretra.manager.loginmodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.R;
import com.elretra.manager.commonmodule.AppManager;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.UserManager;

/**
 * Shown when the server no longer accepts the account's token (EventBus 403): the login has
 * ended, and "重新登录" forgets the account and its saved password and kid, closes every screen
 * and opens the login page.
 */
public class LoginOutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_out;
    }

    @Override
    protected void initView() {
        findView(R.id.login_out_relogin).setOnClickListener(v -> relogin());
    }

    private void relogin() {
        // "UserName" is kept, so the login page still shows the name.
        CacheUtils.remove(this, "PassWord");
        CacheUtils.remove(this, "kid");
        CacheUtils.remove(this, "User_Info");
        // Clears the account in memory as well as the cached User_Info.
        UserManager.getInstance().clear();
        AppManager.getInstance().finishAllActivity(this);
        // The login page is opened after the other screens are closed.
        ARouter.getInstance().build("/loginK/LoginActivity").navigation(this);
    }
}
