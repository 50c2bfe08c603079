/*
 * Tests the teacher home as the login screen opens it. logInAgain clears the cached user, logs in
 * through LoginActivity, and builds TeachIndexActivity from the intent the login starts. The tests
 * cover the default tab and tab switching, and the student list with its empty state once
 * K12Server loses the students. They also cover the unread dot driven by EventBus code-202
 * messages, a 403 after K12Server.reset that opens LoginOutActivity, and the two back presses
 * needed to exit. The last test covers the layout with no home tab when the account lacks
 * package_user.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.loginmodule.LoginActivity;
import com.elretra.manager.loginmodule.LoginOutActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.HomePageFragment;
import com.elretra.manager.teachermodule.fragment.KeChengBiaoIndexFragment;
import com.elretra.manager.teachermodule.fragment.MineFragment;
import com.elretra.manager.teachermodule.fragment.StudentFilesFragment;
import com.elretra.manager.teachermodule.utils.ProgressWebView;
import com.elretra.manager.teachermodule.widget.ButtomLinearLayout;
import com.elretra.manager.teachermodule.widget.CheckedTextView;

import k12server.K12Server;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeachIndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private TeachIndexActivity logInToTheHome() {
        // Logs in through Sessions first, then again through the login screen, so the home is the
        // one the login route opens.
        Sessions.login(app, "teacher01");
        return logInAgain();
    }

    /** The login page of a teacher opens the teacher home by its route. */
    private TeachIndexActivity logInAgain() {
        // Clears the cached user so that only the login typed below decides who the home is built
        // for.
        UserManager.getInstance().clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.elretra.manager.loginmodule.ResourceIds.ViewIds.login_username_edit)).setText("teacher01");
        ((EditText) login.findViewById(com.elretra.manager.loginmodule.ResourceIds.ViewIds.login_password_edit)).setText("123456");
        login.findViewById(com.elretra.manager.loginmodule.ResourceIds.ViewIds.login_login).performClick();
        // Waiting for the login screen to finish means the intent for the next screen has already
        // been recorded.
        Waits.until(login::isFinishing);
        Intent home = shadowOf(app).getNextStartedActivity();
        // The started component must be the teacher home, which shows that this account's login
        // routes to TeachIndexActivity.
        assertEquals(TeachIndexActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(TeachIndexActivity.class, home).setup().get();
    }

    @Test
    public void aTeacherLandsOnTheHomeAndItsTabsSwitchPages() {
        TeachIndexActivity home = logInToTheHome();
        // With the home tab present, the fragment in id_content is the home page, showing the
        // teacher's name.
        HomePageFragment homePage = (HomePageFragment) home.getSupportFragmentManager().findFragmentById(R.id.id_content);
        assertEquals("王老师", ((TextView) homePage.getView().findViewById(R.id.home_page_name)).getText().toString());
        // Child 1 of the home tab layout is its CheckedTextView label, which is checked because
        // the home tab starts selected.
        assertTrue(((CheckedTextView) ((ButtomLinearLayout) home.findViewById(R.id.homePageLayout)).getChildAt(1)).isChecked());
        // no IM server for this account: the letters tab is the contacts tab
        assertEquals("通讯录", ((TextView) home.findViewById(R.id.tv_message)).getText().toString());

        home.findViewById(R.id.scheduleLayout).performClick();
        // Each fragment is added on its first visit, so the count equals the number of visited
        // tabs: schedule is index 1 here and students is index 2 below.
        Waits.until(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        KeChengBiaoIndexFragment schedule = (KeChengBiaoIndexFragment) home.getSupportFragmentManager().getFragments().get(1);
        ProgressWebView page = schedule.getView().findViewById(R.id.kechengbiao_web);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("app/schedule/app_schedule/index"));
        assertTrue(homePage.isHidden());
        // Switching tabs hides the home page fragment and unchecks its tab.
        assertFalse(((ButtomLinearLayout) home.findViewById(R.id.homePageLayout)).isChecked());

        home.findViewById(R.id.studentLayout).performClick();
        Waits.until(() -> home.getSupportFragmentManager().getFragments().size() == 3);
        StudentFilesFragment students = (StudentFilesFragment) home.getSupportFragmentManager().getFragments().get(2);
        RecyclerView list = students.getView().findViewById(R.id.rlvXueYeMenu);
        // Waits until both students are laid out as children before reading row 0.
        Waits.until(() -> list.getChildCount() == 2);
        assertEquals("李小明", ((TextView) list.getChildAt(0).findViewById(R.id.student_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent file = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elretra.manager.teachermodule.activity.StudentFileActivity", file.getComponent().getClassName());
        // The student id is passed as the String "31", not as an int.
        assertEquals("31", file.getStringExtra("student_id"));

        // no student left in the teacher's classes: the empty view
        K12Server.table("accounts").remove(K12Server.find("accounts", "username", "student01"));
        // With both student accounts removed, a forced refresh must switch the list to the EMPTY
        // state.
        K12Server.table("accounts").remove(K12Server.find("accounts", "username", "student02"));
        ((MaterialRefreshLayout) students.getView().findViewById(R.id.mNavigationRefresh)).autoRefresh();
        MultiStateView state = students.getView().findViewById(R.id.multiStateView);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void theUnreadDotFollows202And403OpensTheLoginOutPageAndTwoBacksExit() {
        TeachIndexActivity home = logInToTheHome();
        ButtomLinearLayout letters = home.findViewById(R.id.privateLetterLayout);
        Bundle show = new Bundle();
        show.putBoolean("is_show", true);
        // A 202 message whose bundle has is_show true sets the letters tab's dot; a 202 with an
        // empty bundle clears it again.
        EventBus.getDefault().post(new EventMessage2(202, show));
        assertTrue(letters.hasNewInfo());
        EventBus.getDefault().post(new EventMessage2(202, new Bundle()));
        assertFalse(letters.hasNewInfo());

        // the server forgets the session: the next request's 403 opens the login-out page
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        K12Server.reset();
        home.findViewById(R.id.studentLayout).performClick();
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginOutActivity.class.getName(), out.getComponent().getClassName());
        LoginOutActivity loginOut = Robolectric.buildActivity(LoginOutActivity.class, out).setup().get();

        // The first back press only shows a toast and keeps the home open; a second press finishes
        // it.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Relogin clears the cached user and starts LoginActivity.
        loginOut.findViewById(com.elretra.manager.R.id.login_out_relogin).performClick();
        assertNull(UserManager.getInstance().getUser(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheHomeTabTheMineTabOpensAndTheDotMarksTheLettersTab() {
        Sessions.login(app, "teacher01");
        // the server sends no package_user: no home tab
        K12Server.find("accounts", "username", "teacher01").remove("package_user");
        // Logs in again so the home is built from the account without package_user; the home tab
        // is then GONE.
        TeachIndexActivity home = logInAgain();
        assertEquals(View.GONE, home.findViewById(R.id.homePageLayout).getVisibility());
        home.findViewById(R.id.myInfoLayout).performClick();
        // Without the home tab, the mine tab is opened here and its MineFragment is awaited.
        Waits.until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
        Bundle show = new Bundle();
        show.putBoolean("is_show", true);
        // The 202 dot goes to the letters tab only; the students tab stays unmarked.
        EventBus.getDefault().post(new EventMessage2(202, show));
        assertTrue(((ButtomLinearLayout) home.findViewById(R.id.privateLetterLayout)).hasNewInfo());
        assertFalse(((ButtomLinearLayout) home.findViewById(R.id.studentLayout)).hasNewInfo());
    }
}
