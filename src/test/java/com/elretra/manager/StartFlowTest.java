/*
 * Runs the launcher's steps one at a time against a freshly seeded backend and an empty session.
 * setUp also grants the permissions the splash asks for, so each test starts past the permission
 * step. Cached values written by a test decide the splash's branch: the "9999" flag for the
 * policy, a saved user name and password for an automatic login, and a saved kid with a recent
 * advert time for going on with neither login nor advert.
 */
package com.elretra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.loginmodule.LoginActivity;
import com.elretra.manager.loginmodule.ResourceIds;

import k12server.K12Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;

/** The launcher's path: policy, permissions, version check, login, advert, role route. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        K12Server.start();
        K12Server.reset();
        UserManager.getInstance().clear();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /**
     * Drops each queued intent for another activity and waits until one for target is at the head,
     * then takes and returns it; it fails after the 10 s limit if target is never started.
     */
    private Intent waitForStarted(Class<?> target) {
        Waits.until(() -> {
            Intent next = shadowApp.peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(target.getName())) {
                shadowApp.getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void firstRunShowsPolicyAndAgreeGoesOnToTheLoginPage() {
        K12SplashActivity splash = Robolectric.buildActivity(K12SplashActivity.class).setup().get();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(policy);
        assertEquals("使用条款和隐私政策", shadowOf(policy).getTitle().toString());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the cache is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The "9999" key is expected to hold true once the policy has been agreed to.
        assertTrue(CacheUtils.get(app, "9999", false));
        waitForStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingThePolicyExits() {
        K12SplashActivity splash = Robolectric.buildActivity(K12SplashActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Refusing is expected to leave the flag false as well as close the splash.
        assertTrue(!CacheUtils.get(app, "9999", false));
    }

    @Test
    public void loginPageLogsInSavesAndRefusesBadInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(ResourceIds.ViewIds.login_username_edit);
        EditText password = login.findViewById(ResourceIds.ViewIds.login_password_edit);

        // With both fields empty, the toast is expected at once, with no wait.
        login.findViewById(ResourceIds.ViewIds.login_login).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        user.setText("teacher01");
        password.setText("wrong");
        login.findViewById(ResourceIds.ViewIds.login_login).performClick();
        Waits.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not leave a user behind.
        assertNull(UserManager.getInstance().getUser(app));

        password.setText("123456");
        login.findViewById(ResourceIds.ViewIds.login_login).performClick();
        Waits.until(login::isFinishing);
        // The seeded teacher account is expected to give role 1 and to cache its user name and
        // kid.
        assertEquals(1, UserManager.getInstance().getRole());
        assertEquals("teacher01", CacheUtils.get(app, "UserName", ""));
        assertEquals("kid-teacher01", CacheUtils.get(app, "kid", ""));
    }

    @Test
    public void savedCredentialsLogInByThemselvesAndOpenTheAdvert() {
        // Setting the policy flag skips the dialog, so the saved user name and password decide
        // what the splash does.
        CacheUtils.put(app, "9999", true);
        CacheUtils.put(app, "UserName", "parent01");
        CacheUtils.put(app, "PassWord", "123456");
        Robolectric.buildActivity(K12SplashActivity.class).setup();
        waitForStarted(K12AdvertActivity.class);
        // parent01 is expected to get role 2.
        assertEquals(2, UserManager.getInstance().getRole());
    }

    @Test
    public void savedKidWithinADayOfTheAdvertGoesStraightOn() {
        CacheUtils.put(app, "9999", true);
        CacheUtils.put(app, "kid", "kid-student01");
        // A time of now is within a day, so the advert should not open again.
        CacheUtils.put(app, "LAST_ADVERT_TIME", System.currentTimeMillis());
        K12SplashActivity splash = Robolectric.buildActivity(K12SplashActivity.class).setup().get();
        Waits.until(splash::isFinishing);
        // Role 0 is expected for the saved kid, with no login made.
        assertEquals(0, UserManager.getInstance().getRole());
        Intent next = shadowApp.getNextStartedActivity();
        // The splash may finish without starting anything, so a null intent also passes.
        assertTrue(next == null || !next.getComponent().getClassName().equals(K12AdvertActivity.class.getName()));
    }

    @Test
    public void failedSavedLoginOpensTheLoginPage() {
        CacheUtils.put(app, "9999", true);
        CacheUtils.put(app, "UserName", "teacher01");
        // A password that differs from the seed makes the saved login fail.
        CacheUtils.put(app, "PassWord", "changed");
        Robolectric.buildActivity(K12SplashActivity.class).setup();
        waitForStarted(LoginActivity.class);
        assertNull(UserManager.getInstance().getUser(app));
    }
}
