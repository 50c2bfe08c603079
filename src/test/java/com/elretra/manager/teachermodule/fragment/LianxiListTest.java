/*
 * Tests the teacher's exercise list reached from the exercise entry screen. It checks paging ten
 * at a time, a refresh that starts again from the server's current rows, the question count that
 * depends on an exercise's type, switching tabs without losing rows, and the empty and error
 * views. openMyExercises logs in and builds the list screen from the intent the entry screen
 * queued. firstTab finds the first page's fragment by the tag FragmentPagerAdapter gives it. Tests
 * change the K12Server tables before or between loads to steer what the screen receives.
 */
package com.elretra.manager.teachermodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.activity.LianXiEnterActivity;
import com.elretra.manager.teachermodule.activity.LianxiClassDetailActivity;
import com.elretra.manager.teachermodule.activity.LianxiClassListActivity;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exercise list (练习 → 我的练习): its status tabs, paging, and a row's students. */
@RunWith(RobolectricTestRunner.class)
public class LianxiListTest {

    /**
     * Logs in, taps 我的练习 on the entry screen and builds the list screen from the intent it queued.
     */
    static LianxiClassListActivity openMyExercises() {
        Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        LianXiEnterActivity enter = Robolectric.buildActivity(LianXiEnterActivity.class).setup().get();
        enter.findViewById(R.id.lianxi_enter_list).performClick();
        Intent intent = shadowOf(enter).getNextStartedActivity();
        return Robolectric.buildActivity(LianxiClassListActivity.class, intent).setup().get();
    }

    /** The root view of the tab fragment shown first (全部). */
    static View firstTab(LianxiClassListActivity screen) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; position 0
        // is the 全部 tab.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lianxi_pager + ":0").getView();
    }

    @Test
    public void pagesTheExercisesAndARowOpensTheStudents() {
        LianxiClassListActivity screen = openMyExercises();
        // Waits until the first page of ten rows is shown.
        RecyclerView list = Rows.shown((RecyclerView) firstTab(screen).findViewById(R.id.lianxi_index_rv), 10);
        assertEquals("我的练习 9 · 班级练习 3", ((TextView) screen.findViewById(R.id.lianxi_count_text)).getText().toString());
        View newest = Rows.row(list, 0);
        assertEquals("第12课 课后练习", ((TextView) newest.findViewById(R.id.item_lianxi_index_body_text)).getText().toString());
        // The newest exercise's type shows as 语音.
        assertEquals("语音", ((TextView) newest.findViewById(R.id.tv_type)).getText().toString());

        MaterialRefreshLayout refresh = firstTab(screen).findViewById(R.id.lianxi_index_refresh);
        refresh.autoRefreshLoadMore();
        // Loading more adds the last two of twelve exercises.
        Waits.until(() -> list.getAdapter().getItemCount() == 12 && !refresh.isLoadingMore());
        refresh.autoRefreshLoadMore();
        // Checked straight after the call: once the last page has arrived, a further load-more
        // does not start.
        assertFalse(refresh.isLoadingMore());

        // a refresh starts again from the first page, with what the server holds now
        K12Server.table("exercises").get(0).getAsJsonObject().addProperty("content", "第1课 课后练习(改)");
        refresh.autoRefresh();
        // A refresh drops back to the first page of ten rows, and loading more brings back twelve.
        Waits.until(() -> list.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        refresh.autoRefreshLoadMore();
        Waits.until(() -> list.getAdapter().getItemCount() == 12 && !refresh.isLoadingMore());

        // Row 11 is the oldest exercise, id 1, now with its changed content, and three of four
        // students have submitted.
        View first = Rows.row(list, 11);
        assertEquals("第1课 课后练习(改)", ((TextView) first.findViewById(R.id.item_lianxi_index_body_text)).getText().toString());
        assertTrue(Rows.text(first).contains("3|/4人已提交"));
        first.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The row passes its exercise id as a string extra.
        assertEquals("1", intent.getStringExtra("exercise_id"));
        LianxiClassDetailActivity students = Robolectric.buildActivity(LianxiClassDetailActivity.class, intent).setup().get();
        RecyclerView rows = Rows.shown((RecyclerView) students.findViewById(R.id.recycler), 4);
        // Students are listed with their status, such as awaiting marking or not submitted.
        assertEquals("李小明|待批阅", Rows.text(Rows.row(rows, 0)));
        assertEquals("赵小刚|未提交", Rows.text(Rows.row(rows, 2)));
    }

    @Test
    public void aRowShowsItsQuestionCountAgainOnceItsTypeIsNoLongerThree() {
        LianxiClassListActivity screen = openMyExercises();
        RecyclerView list = Rows.shown((RecyclerView) firstTab(screen).findViewById(R.id.lianxi_index_rv), 10);
        View count = Rows.row(list, 0).findViewById(R.id.tv_subject_num);
        // The first row's exercise hides its question count.
        assertEquals(View.GONE, count.getVisibility());
        // Table entry 11 is the exercise on the first row, so changing its type changes that row
        // after a refresh.
        K12Server.table("exercises").get(11).getAsJsonObject().addProperty("type", 1);
        MaterialRefreshLayout refresh = firstTab(screen).findViewById(R.id.lianxi_index_refresh);
        refresh.autoRefresh();
        // Waits until the type label reads 日常 and the refresh has ended before checking the count.
        Waits.until(() -> "日常".equals(Rows.text(list, 0, R.id.tv_type)) && !refresh.isRefreshing());
        assertEquals(View.VISIBLE, Rows.row(list, 0).findViewById(R.id.tv_subject_num).getVisibility());
    }

    @Test
    public void goingToTheLastTabAndBackKeepsTheFirstTabsRows() {
        LianxiClassListActivity screen = openMyExercises();
        RecyclerView all = Rows.shown((RecyclerView) firstTab(screen).findViewById(R.id.lianxi_index_rv), 10);
        // as a swipe ends on a page: without the smooth scroll, which Robolectric doesn't draw to its end
        ViewPager pager = screen.findViewById(R.id.lianxi_pager);
        pager.setCurrentItem(3, false);
        assertTrue(((TabLayout) screen.findViewById(R.id.lianxi_tabs)).getTabAt(3).isSelected());
        // The fourth tab's fragment is found by its switcher tag, like the first.
        View done = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lianxi_pager + ":3").getView();
        // That tab lists four exercises, newest first.
        RecyclerView finished = Rows.shown((RecyclerView) done.findViewById(R.id.lianxi_index_rv), 4);
        assertEquals("第12课 课后练习", Rows.text(finished, 0, R.id.item_lianxi_index_body_text));
        pager.setCurrentItem(0, false);
        // Back on the first tab, its earlier rows are still bound.
        assertEquals("第11课 课后练习", Rows.text(all, 1, R.id.item_lianxi_index_body_text));
    }

    @Test
    public void noExercisesShowsTheEmptyView() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        // Empties the exercises table before the list screen loads.
        while (K12Server.table("exercises").size() > 0) {
            K12Server.table("exercises").remove(0);
        }
        LianXiEnterActivity enter = Robolectric.buildActivity(LianXiEnterActivity.class).setup().get();
        enter.findViewById(R.id.lianxi_enter_list).performClick();
        LianxiClassListActivity screen = Robolectric.buildActivity(LianxiClassListActivity.class,
                shadowOf(enter).getNextStartedActivity()).setup().get();
        MultiStateView state = firstTab(screen).findViewById(R.id.lianxi_index_mv);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        // The empty view's text is 暂无练习.
        assertEquals("暂无练习", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsTheErrorView() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        String server = System.getProperty("k12.server");
        // Points the app at a local port where nothing listens, so the request fails.
        System.setProperty("k12.server", "http://127.0.0.1:1");
        try {
            LianXiEnterActivity enter = Robolectric.buildActivity(LianXiEnterActivity.class).setup().get();
            enter.findViewById(R.id.lianxi_enter_list).performClick();
            LianxiClassListActivity screen = Robolectric.buildActivity(LianxiClassListActivity.class,
                    shadowOf(enter).getNextStartedActivity()).setup().get();
            MultiStateView state = firstTab(screen).findViewById(R.id.lianxi_index_mv);
            Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        } finally {
            // Restores the server address so later tests reach K12Server again.
            System.setProperty("k12.server", server);
        }
    }
}
