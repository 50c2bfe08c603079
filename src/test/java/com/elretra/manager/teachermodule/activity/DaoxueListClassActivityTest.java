/*
 * Drives the lesson list of one guided-study topic in Robolectric against the K12Server test
 * server and checks both the screen and the stored rows. openLessons logs the seeded teacher in,
 * opens the topic screen, clicks its first topic and builds the lesson screen from the intent that
 * click started, then waits for the first page of five lessons. The tests press a row button or
 * the cancel-all control, confirm the newest dialog, and compare the row labels with the
 * guiding_publish status that status() reads. The failure test swaps the k12.server system
 * property and puts it back in a finally block so later tests reach the server again.
 */
package com.elretra.manager.teachermodule.activity;

import static com.elretra.manager.teachermodule.Rows.count;
import static com.elretra.manager.teachermodule.Rows.row;
import static com.elretra.manager.teachermodule.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.google.gson.JsonElement;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DaoxueListClassActivityTest {

    /** The topic list (导学 in the teacher's menu) opens the lessons of 三年级(1)班. */
    static DaoxueListClassActivity openLessons() {
        Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        DaoXueCenterActivity center = Robolectric.buildActivity(DaoXueCenterActivity.class).setup().get();
        RecyclerView topics = center.findViewById(R.id.recycler);
        // The topic rows arrive only after the request returns, so asserting the first row's text
        // before this wait would read an empty list.
        Waits.until(() -> count(topics) == 2);
        assertEquals("三年级(1)班 语文", text(topics, 0, R.id.tv_class));
        row(topics, 0).performClick();
        // In Robolectric the click only records the intent; building the next screen from that
        // same intent gives it exactly the extras the topic list put in.
        Intent intent = shadowOf(center).getNextStartedActivity();
        DaoxueListClassActivity screen = Robolectric.buildActivity(DaoxueListClassActivity.class, intent).setup().get();
        RecyclerView lessons = screen.findViewById(R.id.daoxue_list_class_rv);
        // Five rows is the first page; the load-more test relies on a sixth lesson arriving only
        // on the next page.
        Waits.until(() -> count(lessons) == 5);
        return screen;
    }

    /**
     * Returns the status of the first guiding_publish row for class 301 and the given curricula
     * id, or 0 when none matches, so a 0 result cannot tell a missing row from a stored zero.
     */
    static int status(int curriculaId) {
        for (JsonElement row : K12Server.table("guiding_publish")) {
            if (row.getAsJsonObject().get("class_id").getAsInt() == 301 && row.getAsJsonObject().get("curricula_id").getAsInt() == curriculaId) {
                return row.getAsJsonObject().get("status").getAsInt();
            }
        }
        return 0;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it must be called right
     * after the click that opens the confirmation.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void publishesOneLessonThenCancelsTheWholeTopic() {
        DaoxueListClassActivity screen = openLessons();
        RecyclerView lessons = screen.findViewById(R.id.daoxue_list_class_rv);
        assertEquals("第1课 静夜思", text(lessons, 0, R.id.item_title));
        assertEquals("2", text(lessons, 0, R.id.finish_count_tv));
        assertEquals("取消作业", text(lessons, 0, R.id.button_tv));
        assertEquals("发布作业", text(lessons, 2, R.id.button_tv));

        // Row 2 still offers publishing; after confirming, its label flips to cancel and the
        // stored row for curricula 53 gets status 1.
        row(lessons, 2).findViewById(R.id.button_layout).performClick();
        confirm();
        Waits.until(() -> "取消作业".equals(text(lessons, 2, R.id.button_tv)));
        assertEquals(1, status(53));

        // Cancelling the whole topic resets lessons to unpublished: the first row offers
        // publishing again, its progress reads not started, curricula 51 and 56 get status 2 and
        // every stored answer is removed.
        screen.findViewById(R.id.quxiao_tv).performClick();
        confirm();
        Waits.until(() -> "发布作业".equals(text(lessons, 0, R.id.button_tv)));
        assertEquals("未开始", text(lessons, 0, R.id.finish_renshu_tv));
        assertEquals(2, status(51));
        assertEquals(2, status(56));
        assertEquals(0, K12Server.table("guiding_answers").size());
    }

    @Test
    public void loadMoreStopsAfterTheLastPage() {
        DaoxueListClassActivity screen = openLessons();
        RecyclerView lessons = screen.findViewById(R.id.daoxue_list_class_rv);
        MaterialRefreshLayout refresh = screen.findViewById(R.id.daoxue_list_class_refresh);
        refresh.autoRefreshLoadMore();
        // One load-more brings the single lesson of the second page, so the list grows from five
        // to six rows.
        Waits.until(() -> count(lessons) == 6 && !refresh.isLoadingMore());
        assertEquals("第6课 小池", text(lessons, 5, R.id.item_title));
        // With no further page, a second load-more leaves no load in progress, which the assertion
        // checks immediately without waiting.
        refresh.autoRefreshLoadMore();
        assertFalse(refresh.isLoadingMore());
    }

    @Test
    public void aFailedRequestShowsTheErrorView() {
        Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        String server = System.getProperty("k12.server");
        // Points the app at a server URL where the lesson request fails, so the screen must switch
        // its state view to the error layout.
        System.setProperty("k12.server", "http://127.0.0.1:1");
        try {
            // The intent carries the extras the topic list would pass, so the lesson screen opens
            // without the topic screen making any request first.
            Intent intent = new Intent(app, DaoxueListClassActivity.class).putExtra("guiding_special_id", 5)
                    .putExtra("class_id", "301").putExtra("course_id", "2").putExtra("is_toa", "0");
            DaoxueListClassActivity screen = Robolectric.buildActivity(DaoxueListClassActivity.class, intent).setup().get();
            MultiStateView state = screen.findViewById(R.id.daoxue_list_class_mv);
            Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        } finally {
            System.setProperty("k12.server", server);
        }
    }
}
