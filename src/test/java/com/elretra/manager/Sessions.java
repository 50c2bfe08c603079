/*
 * Gives a test a logged-in session. It starts the backend, resets it to its seed and clears the
 * current user, then runs a LoginManager login with the seeded password 123456, blocking until the
 * success callback sets done.
 */
package com.elretra.manager;

import android.content.Context;

import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.loginmodule.LoginManager;

import java.util.concurrent.atomic.AtomicBoolean;

import k12server.K12Server;

/** Starts the backend stand-in from its seed and logs a seeded account in, as the login page does. */
public final class Sessions {
    private Sessions() {
    }

    public static void login(Context context, String userName) {
        K12Server.start();
        K12Server.reset();
        UserManager.getInstance().clear();
        final AtomicBoolean done = new AtomicBoolean();
        LoginManager manager = new LoginManager(context, userName, "123456", true);
        manager.setCallback(new LoginManager.LoginCallback() {
            @Override
            public void onLoginFailed(String errCode) {
                // A failure throws instead of setting done, so the test cannot go on without a
                // session.
                throw new AssertionError(errCode);
            }

            @Override
            public void onLoginSuccess() {
                done.set(true);
            }

            @Override
            public void onLoginError() {
                throw new AssertionError("login error");
            }
        });
        manager.login();
        // until runs the main looper while it waits, so queued callbacks get their turn; it gives
        // up after 10 s.
        Waits.until(done::get);
    }
}
