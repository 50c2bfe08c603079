/*
 * Sends one of two login requests through HttpUtils2 and handles both with the inner LoginResult.
 * LoginResult's mode, 0 for password and 1 for kid, decides which credentials get saved. On
 * success it saves the account, the role and the relation type, records the mode on UserManager,
 * stores credentials when remember is set, and then calls onLoginSuccess. A failure with code -1
 * becomes onLoginError; any other failure, and the no-data case, becomes onLoginFailed with the
 * server's message. The callback has to be set before login or kidLogin for the caller to hear the
 * result, but the saving happens either way.
 */
package com.elretra.manager.loginmodule;

import android.content.Context;
import android.jiang.com.library.ws_ret;

import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.Constants;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;

/**
 * Logs in by user name and password or by the saved kid. On success the account is stored
 * (Utils.saveUserInfo) and, when asked to remember, so are the credentials that the splash reads.
 */
public class LoginManager {
    private final Context context;
    private final String userName;
    private final String passWord;
    private final boolean remember;
    private LoginCallback callback;

    public LoginManager(Context context, String userName, String passWord, boolean remember) {
        this.context = context;
        this.userName = userName;
        this.passWord = passWord;
        this.remember = remember;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login() {
        HttpUtils2.request(context, "3in1/login/login")
                .addParams("username", userName)
                .addParams("password", passWord)
                .build().execute(new LoginResult(0));
    }

    /**
     * Ignores the user name and password and sends only the kid read from the cache.
     */
    public void kidLogin() {
        HttpUtils2.request(context, "3in1/login/kid_login")
                .addParams("kid", CacheUtils.get(context, "kid", ""))
                .build().execute(new LoginResult(1));
    }

    private class LoginResult extends ResponseCallback<BaseModel<PersonalModel>> {
        /**
         * Either 0 (password login) or 1 (kid login); it is passed on to UserManager.setLoginMode.
         */
        private final int mode;

        LoginResult(int mode) {
            this.mode = mode;
        }

        @Override
        public void onSuccess(BaseModel<PersonalModel> response) {
            PersonalModel model = response.getData();
            Utils.saveUserInfo(context, model);
            CacheUtils.put(context, Constants.Users.USER_ROLE, model.getUser_role());
            CacheUtils.put(context, Constants.Users.RELATION_TYPE, model.getRelation_type());
            UserManager.getInstance().setLoginMode(mode);
            if (remember) {
                // Only a password login has a real name and password to remember; a kid login
                // leaves the saved ones unchanged.
                if (mode == 0) {
                    CacheUtils.put(context, "UserName", userName);
                    CacheUtils.put(context, "PassWord", passWord);
                }
                // The kid is refreshed after either kind of login, so a later kidLogin uses the
                // newest one.
                CacheUtils.put(context, "kid", model.getKid());
            }
            if (callback != null) {
                callback.onLoginSuccess();
            }
        }

        @Override
        public void onFail(ws_ret ret) {
            if (callback == null) {
                return;
            }
            // Code -1 is reported as a connection error; any other code is a rejection and passes
            // on the server's message.
            if (ret.getCode() == -1) {
                callback.onLoginError();
            } else {
                callback.onLoginFailed(ret.getMsg());
            }
        }

        @Override
        public void onNoData(ws_ret ret) {
            // Treated as a failure, so the caller's loading dialog is dismissed rather than left
            // waiting.
            if (callback != null) {
                callback.onLoginFailed(ret.getMsg());
            }
        }
    }

    public interface LoginCallback {
        void onLoginFailed(String errCode);

        void onLoginSuccess();

        void onLoginError();
    }
}
