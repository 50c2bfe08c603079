/*
 * Tests the office-style home, TeacherIndexActivity, which the teacher home's apps button opens.
 * tab() clicks a bottom tab and waits for a fragment of the given type. rows() waits for a menu
 * list to reach a set item count with at least one child laid out, and row() scrolls a position
 * into view before returning it. The tests check the three menus built from K12Server's
 * office_menu, teach_menu and manage_menu tables, and what tapping an item starts or toasts. They
 * also check that a cached menu shows first, that a failed load shows an error view which retries,
 * and which tab is checked.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.TeacherOfficeFragment;
import com.elretra.manager.teachermodule.fragment.TeachingApplicationFragment;
import com.elretra.manager.teachermodule.fragment.TeachingManageFragment;
import com.elretra.manager.teachermodule.response.GradeClassModel;
import com.elretra.manager.teachermodule.widget.ButtomLinearLayout;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherIndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The teacher home's "应用中心" opens the office-style home by its route. */
    private TeacherIndexActivity openTheOfficeStyleHome() {
        // Built with no intent; the caller must have logged in already.
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        home.findViewById(R.id.home_page_apps).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherIndexActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TeacherIndexActivity.class, next).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type, which exists only after its tab has
     * been clicked.
     */
    private static <T extends Fragment> T tab(TeacherIndexActivity home, int id, Class<T> type) {
        home.findViewById(id).performClick();
        Waits.until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static RecyclerView rows(Fragment menu, int count) {
        RecyclerView list = menu.getView().findViewById(R.id.rlvXueYeMenu);
        // Checks both the item count and the laid-out children, because the adapter's count can be
        // reached before any row exists.
        Waits.until(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView has no view holder for an off-screen position, so the list is scrolled
        // first and then polled until the holder is bound.
        list.scrollToPosition(position);
        Waits.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.menu_name)).getText().toString();
    }

    @Test
    public void itsThreeMenusShowTheServersItemsAndATapOpensWhatTheItemsEventSays() {
        Sessions.login(app, "teacher01");
        TeacherIndexActivity home = openTheOfficeStyleHome();

        RecyclerView office = rows(tab(home, R.id.index_oa, TeacherOfficeFragment.class), 3);
        assertEquals("公文流转", name(office, 1));
        row(office, 1).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen is given the menu item's path relative to the host, not a full URL.
        assertEquals("app/oa/document/index", web.getStringExtra("url"));

        // the groups are flattened, with a divider above the first item of each
        RecyclerView teaching = rows(tab(home, R.id.index_feature, TeachingApplicationFragment.class), 14);
        // Among the 14 flattened rows, position 3 starts a group and so shows its divider, while
        // position 4 is inside a group and shows none.
        assertEquals(View.VISIBLE, row(teaching, 3).findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, row(teaching, 4).findViewById(R.id.divider).getVisibility());
        assertEquals("年级班级", name(teaching, 11));
        // The click is repeated inside the wait until an activity start is recorded.
        Waits.until(() -> {
            row(teaching, 11).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent grades = shadowOf(app).getNextStartedActivity();
        assertEquals(GradeClassActivity.class.getName(), grades.getComponent().getClassName());
        GradeClassActivity gradeClass = Robolectric.buildActivity(GradeClassActivity.class, grades).setup().get();
        LinearLayout content = gradeClass.findViewById(R.id.teacher_title_content);
        // GradeClassActivity lays out the grade name as child 0 and its class names in the row at
        // child 1.
        assertEquals("三年级", ((TextView) content.getChildAt(0)).getText().toString());
        LinearLayout classes = (LinearLayout) content.getChildAt(1);
        assertEquals("三年级(1)班", ((TextView) classes.getChildAt(0)).getText().toString());
        assertEquals("三年级(2)班", ((TextView) classes.getChildAt(1)).getText().toString());
        // The data extra carries the grade list; its first grade holds 2 classes.
        assertEquals(2, ((GradeClassModel) grades.getSerializableExtra("data")).getList().get(0).getClass_list().size());

        RecyclerView manage = rows(tab(home, R.id.index_guanli, TeachingManageFragment.class), 5);
        row(manage, 4).performClick();
        // Manage item 4 only toasts and asks for an app to be downloaded, while item 1 starts
        // ElectronBoardActivity.
        assertEquals("请先下载应用：资源平台", ShadowToast.getTextOfLatestToast());
        row(manage, 1).performClick();
        assertEquals(ElectronBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppItemWithoutParametersInTheTeachingMenuAsksForTheApp() {
        Sessions.login(app, "teacher01");
        // the manage menu's app item, which comes without package parameters
        K12Server.table("teach_menu").get(2).getAsJsonObject().getAsJsonArray("list").add(K12Server.table("manage_menu").get(4));
        // The added item makes the teaching list 15 rows, with the new item last at position 14;
        // its toast has no colon, unlike the manage menu's.
        RecyclerView teaching = rows(tab(openTheOfficeStyleHome(), R.id.index_feature, TeachingApplicationFragment.class), 15);
        row(teaching, 14).performClick();
        assertEquals("请先下载应用资源平台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCachedMenuShowsFirstAndAFailedLoadShowsTheErrorViewThatReloads() {
        Sessions.login(app, "teacher01");
        // The first open loads and shows all 3 office items; then one row is removed on K12Server.
        rows(tab(openTheOfficeStyleHome(), R.id.index_oa, TeacherOfficeFragment.class), 3);
        K12Server.table("office_menu").remove(2);

        TeacherOfficeFragment office = tab(openTheOfficeStyleHome(), R.id.index_oa, TeacherOfficeFragment.class);
        RecyclerView list = office.getView().findViewById(R.id.rlvXueYeMenu);
        // On reopening, the list shows the earlier 3 items at once, before the reload brings it
        // down to 2.
        assertEquals(3, list.getAdapter().getItemCount());
        rows(office, 2);

        // After K12Server.reset the session is gone, so the forced refresh fails and the view
        // switches to ERROR.
        K12Server.reset();
        MaterialRefreshLayout refresh = office.getView().findViewById(R.id.mNavigationRefresh);
        MultiStateView state = office.getView().findViewById(R.id.multiStateView);
        refresh.autoRefresh();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);

        // A fresh login lets the retry succeed; after the reset the menu has 3 items again.
        Sessions.login(app, "teacher01");
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.CONTENT && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void withoutIMTheTappedTabIsTheOneMarked() {
        // Without IM, the tapped teaching tab is checked, and the office and message tabs are not.
        Sessions.login(app, "teacher01");
        TeacherIndexActivity home = openTheOfficeStyleHome();
        tab(home, R.id.index_feature, TeachingApplicationFragment.class);
        assertTrue(((ButtomLinearLayout) home.findViewById(R.id.index_feature)).isChecked());
        assertFalse(((ButtomLinearLayout) home.findViewById(R.id.index_oa)).isChecked());
        assertFalse(((ButtomLinearLayout) home.findViewById(R.id.index_message)).isChecked());
    }
}
