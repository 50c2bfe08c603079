/*
 * Exercises the growth-record feed as teacher01 sees it, against the K12Server tables. It covers
 * praise and unpraise, recommending, hiding, commenting, opening a record's comments, paging,
 * filtering by label and by student, and the empty cases. Each action is a tap on the screen. The
 * test then waits for the row text to change and looks up what the matching K12Server table
 * stored. openFeed, also called from ChengZhangJiLuFaBuActivityTest, builds the screen and waits
 * for its first rows.
 */
package com.elretra.manager.teachermodule.activity;

import static com.elretra.manager.teachermodule.Rows.count;
import static com.elretra.manager.teachermodule.Rows.row;
import static com.elretra.manager.teachermodule.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.teachermodule.R;
import com.google.gson.JsonObject;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChengZhangJiLuActivityTest {

    /** As the teacher's menu (function 22) opens it: one tab per class. */
    static ChengZhangJiLuActivity openFeed(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        // A null intent stands for the teacher's menu: from_type "1" is put in by default.
        ChengZhangJiLuActivity feed = Robolectric.buildActivity(ChengZhangJiLuActivity.class,
                intent != null ? intent : new Intent(app, ChengZhangJiLuActivity.class).putExtra("from_type", "1")).setup().get();
        RecyclerView list = feed.findViewById(R.id.czjl_detail_recycler);
        // Waits for at least one row, so the empty-page test below builds its screen itself
        // instead.
        Waits.until(() -> count(list) > 0);
        return feed;
    }

    private static String totals(ChengZhangJiLuActivity feed) {
        // The totals line lives in the view with id title and is compared as a whole.
        return ((TextView) feed.findViewById(R.id.title)).getText().toString();
    }

    private static JsonObject record(int id) {
        return K12Server.find("growth_records", "id", id);
    }

    @Test
    public void praisesCommentsRecommendsShowsAndPages() {
        ChengZhangJiLuActivity feed = openFeed(null);
        RecyclerView list = feed.findViewById(R.id.czjl_detail_recycler);
        // Five of the six records fill the first page; the sixth comes with the load-more at the
        // end.
        assertEquals(5, count(list));
        assertEquals("共6条，推荐2条", totals(feed));
        assertEquals("李小明", text(list, 0, R.id.detail_czjl_name));
        assertEquals("李家长觉得很赞", text(list, 0, R.id.tv_zan_name));

        // linear_2 toggles a praise. The first tap stores teacher 1001's praise of content 5 and
        // names 王老师, and the second tap removes it so the label reads 赞 again.
        row(list, 1).findViewById(R.id.linear_2).performClick();
        Waits.until(() -> "王老师觉得很赞".equals(text(list, 1, R.id.tv_zan_name)));
        // The praise is looked up by content_id "5" as a string.
        assertEquals(1001, K12Server.find("praises", "content_id", "5").get("user_id").getAsInt());
        row(list, 1).findViewById(R.id.linear_2).performClick();
        Waits.until(() -> "赞".equals(text(list, 1, R.id.tv_zan)));
        assertEquals(null, K12Server.find("praises", "content_id", "5"));

        // Recommending row 2 raises the recommended total from 2 to 3 and sets recommend to 1 on
        // record 4.
        row(list, 2).findViewById(R.id.linear_tuijian).performClick();
        Waits.until(() -> "共6条，推荐3条".equals(totals(feed)));
        assertEquals(1, record(4).get("recommend").getAsInt());

        // The label names the action: 隐藏记录 while shown, 显示记录 once record 3's is_show is 1.
        assertEquals("隐藏记录", text(list, 3, R.id.tv_jilu));
        row(list, 3).findViewById(R.id.tv_jilu).performClick();
        Waits.until(() -> "显示记录".equals(text(list, 3, R.id.tv_jilu)));
        assertEquals(1, record(3).get("is_show").getAsInt());

        // On row 1, linear_1 opens the inline comment bar. tv_post sends the text, and the row's
        // comment count becomes 1.
        row(list, 1).findViewById(R.id.linear_1).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.linear_post).getVisibility());
        ((EditText) feed.findViewById(R.id.ed_post)).setText("乐于助人");
        feed.findViewById(R.id.tv_post).performClick();
        Waits.until(() -> "1".equals(text(list, 1, R.id.tv_pinglun)));
        assertEquals("乐于助人", K12Server.find("comments", "content_id", "5").get("content").getAsString());
        // On row 0, which already holds a comment, the same tap starts the comment screen, built
        // here from the started intent.
        row(list, 0).findViewById(R.id.linear_1).performClick();
        PingLunActivity comments = Robolectric.buildActivity(PingLunActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView commentList = comments.findViewById(R.id.recycler);
        Waits.until(() -> count(commentList) == 1);
        assertEquals("孩子很开心！", text(commentList, 0, R.id.tv_num));

        MaterialRefreshLayout refresh = feed.findViewById(R.id.czjl_materialLayout);
        // The first load-more brings the sixth record. Waiting on !isLoadingMore makes sure that
        // load has ended.
        refresh.autoRefreshLoadMore();
        Waits.until(() -> count(list) == 6 && !refresh.isLoadingMore());
        refresh.autoRefreshLoadMore();
        // With all 6 shown, a further load-more ends at once.
        assertFalse(refresh.isLoadingMore());
    }

    @Test
    public void filtersByLabelAndByStudent() {
        ChengZhangJiLuActivity feed = openFeed(null);
        RecyclerView list = feed.findViewById(R.id.czjl_detail_recycler);
        // topbar_right opens the label popup. Label 1, 学业水平, matches 2 records, none of them
        // recommended.
        feed.findViewById(R.id.topbar_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView labels = popup.getContentView().findViewById(R.id.czjl_rcl);
        assertEquals("学业水平", text(labels, 1, R.id.title));
        row(labels, 1).findViewById(R.id.linear).performClick();
        Waits.until(() -> count(list) == 2);
        assertEquals("共2条，推荐0条", totals(feed));

        // from_type "2" with a student_id and term opens one student's records under the given
        // title.
        Intent student = new Intent(RuntimeEnvironment.getApplication(), ChengZhangJiLuActivity.class)
                .putExtra("from_type", "2").putExtra("student_id", "31").putExtra("term", "30")
                .putExtra("title", "李小明  个性发展记录");
        ChengZhangJiLuActivity records = openFeed(student);
        RecyclerView recordList = records.findViewById(R.id.czjl_detail_recycler);
        Waits.until(() -> count(recordList) == 3);
        assertEquals("李小明  个性发展记录", ((TextView) records.findViewById(R.id.topbar_title)).getText().toString());
        // Student 31 has 3 records, 1 of them recommended.
        assertEquals("共3条，推荐1条", totals(records));
    }

    @Test
    public void pagesWithoutRecordsOrClassesStayEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        Intent student = new Intent(app, ChengZhangJiLuActivity.class)
                .putExtra("from_type", "2").putExtra("student_id", "42").putExtra("term", "30")
                .putExtra("title", "陈小雨  个性发展记录");
        // Student 42 has no records, and openFeed waits for a row, so the screen is built
        // directly.
        ChengZhangJiLuActivity records = Robolectric.buildActivity(ChengZhangJiLuActivity.class, student).setup().get();
        // no_content turning visible marks that the empty load has finished.
        Waits.until(() -> records.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        MaterialRefreshLayout refresh = records.findViewById(R.id.czjl_materialLayout);
        refresh.autoRefreshLoadMore();
        // Load-more on an empty page starts no loading.
        assertFalse(refresh.isLoadingMore());
        // a record published elsewhere (event 111) reloads the still empty page
        records.receiveEventBus(new EventMessage(111, null));
        // Waits for the reload caused by event 111 to end.
        Waits.until(() -> !refresh.isRefreshing());

        // a teacher without classes: no tabs, and 仅看推荐 lists nothing
        while (K12Server.table("teacher_classes").size() > 0) {
            // Empties teacher_classes in place, always removing the first row, before the next
            // feed is built.
            K12Server.table("teacher_classes").remove(0);
        }
        ChengZhangJiLuActivity feed = Robolectric.buildActivity(ChengZhangJiLuActivity.class,
                new Intent(app, ChengZhangJiLuActivity.class).putExtra("from_type", "1")).setup().get();
        feed.findViewById(R.id.tuijian_linear).performClick();
        // The check is that no refresh is running right after the tap.
        assertFalse(((MaterialRefreshLayout) feed.findViewById(R.id.czjl_materialLayout)).isRefreshing());
    }
}
