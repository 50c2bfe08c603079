/*
 * Runs the whole app as a JUnit test for a person to watch. It starts K12Server (and the chat
 * server when k12.im is set) and builds the splash screen. It then agrees to the policy dialog,
 * grants the permissions, dismisses a later dialog, and logs in if the login page comes up before
 * restarting from the splash with the saved account. From there it follows each started activity,
 * printing its visible text, until a screen stays open or ends with nothing after it; the
 * shadowApp field, set in start, is the started-intent queue that follow reads.
 */
package com.elretra.manager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.loginmodule.LoginActivity;
import com.elretra.manager.loginmodule.ResourceIds;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program: the backend stand-in, then the manifest's launcher activity in
 * Robolectric, going where the app goes and printing what each screen shows. The account is
 * -Dk12.user (default teacher01) with -Dk12.password (default 123456). README: "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class K12Start {
    private ShadowApplication shadowApp;

    @Test
    public void start() {
        // The value start returns is printed so the backend's address shows in the output.
        System.out.println("backend stand-in at " + K12Server.start());
        // Boolean.getBoolean reads a JVM system property, so -Dk12.im=true turns this on.
        if (Boolean.getBoolean("k12.im")) {
            // the school's chat server too: logins then give an IM server (the teacher's messages tab)
            System.out.println("chat stand-in at " + k12server.ChatServer.start());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        Activity screen = Robolectric.buildActivity(K12SplashActivity.class).setup().get();
        show(screen);
        // The policy dialog only shows on a first run, hence the null and showing checks before
        // agree is tapped.
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            show("dialog", policy.getWindow().getDecorView());
            System.out.println("-> tap 同意");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        System.out.println("-> the user allows the permissions");
        // The grants are made after the policy step, and the shadow application answers later
        // permission checks from this list.
        shadowApp.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Dialog denied = ShadowDialog.getLatestDialog();
        // Only a showing dialog other than the policy one counts, so the dialog already handled is
        // not tapped again.
        if (denied != null && denied.isShowing() && denied != policy) {
            // Such a dialog is dismissed with its negative button, cast to the support-library
            // AlertDialog type.
            show("dialog", denied.getWindow().getDecorView());
            System.out.println("-> tap 稍后尝试");
            ((android.support.v7.app.AlertDialog) denied).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        screen = follow(screen);
        if (screen instanceof LoginActivity) {
            String user = System.getProperty("k12.user", "teacher01");
            System.out.println("-> log in as " + user);
            ((EditText) screen.findViewById(ResourceIds.ViewIds.login_username_edit)).setText(user);
            ((EditText) screen.findViewById(ResourceIds.ViewIds.login_password_edit)).setText(System.getProperty("k12.password", "123456"));
            screen.findViewById(ResourceIds.ViewIds.login_login).performClick();
            Activity login = screen;
            // The wait ends when the login screen finishes or when any toast appears, which is
            // taken as a refusal.
            Waits.until(() -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
            if (!login.isFinishing()) {
                System.out.println("login refused: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // The screen after login is shown, but the walk does not continue from it, because the
            // app is started afresh below.
            follow(login);
            System.out.println("-> the app is started again with the saved account");
            // Draining the queue first stops the next follow from picking up an intent left over
            // from the first run.
            while (shadowApp.getNextStartedActivity() != null) {
                // what the first run still had queued is dropped
            }
            // With the account now saved, this splash is expected to log in by itself.
            screen = follow(Robolectric.buildActivity(K12SplashActivity.class).setup().get());
        }
        // follow returns null once a screen stays open or ends without starting another, which
        // ends the loop.
        while (screen != null) {
            screen = follow(screen);
        }
    }

    /** Waits until the screen starts another activity or ends; shows and returns the next one. */
    private Activity follow(Activity screen) {
        try {
            // Waits.until throws AssertionError after 10 s; the catch below reads that as the
            // screen staying open.
            Waits.until(() -> shadowApp.peekNextStartedActivity() != null || screen.isFinishing());
        } catch (AssertionError stays) {
            // a home screen stays open: the start ends there
            System.out.println(screen.getClass().getSimpleName() + " stays open: the start ends on it");
            return null;
        }
        Intent next = shadowApp.getNextStartedActivity();
        // Null here means the screen finished without starting any activity.
        if (next == null) {
            System.out.println(screen.getClass().getSimpleName() + " ended; the route it took has no screen in this build yet");
            return null;
        }
        try {
            // The next activity is built from the intent's component class name, so it gets the
            // same intent and extras it was started with.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            show(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        Waits.until(() -> true);
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void show(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // Returning before the children are visited leaves out whole hidden subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView subclass and its hint should
        // be printed as well.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // Children keep the same indent, so the printout is a flat list in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
