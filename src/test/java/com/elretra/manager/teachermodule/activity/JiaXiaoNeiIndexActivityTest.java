/*
 * Tests the notice index screen for both menu functions, its paging, the detail screens with their
 * unread lists, and the error and empty states. notices() builds the index with the function
 * extra, 1 for home-school and 2 for school notices. opened() is shared with the other test
 * classes: it takes the next started intent off the queue, checks its target class, and builds
 * that screen from the same intent so it sees the extras the app set. Each test logs in as the
 * seeded teacher and checks both the views and the K12Server tables.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The notices the teacher menus open (function 1 home-school, 2 school) and who has not read one. */
@RunWith(RobolectricTestRunner.class)
public class JiaXiaoNeiIndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Built without a component; Robolectric's buildActivity still creates the named class and
     * passes the extras through.
     */
    static JiaXiaoNeiIndexActivity notices(int function) {
        return Robolectric.buildActivity(JiaXiaoNeiIndexActivity.class, new Intent().putExtra("function", function)).setup().visible().get();
    }

    /** The started activity of the expected class, opened as the app opens it. */
    static <T extends android.app.Activity> T opened(Application app, Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    @Test
    public void homeSchoolNoticesPageByLastIdAndTheDetailShowsWhoHasNotRead() {
        Sessions.login(app, "teacher01");
        JiaXiaoNeiIndexActivity index = notices(1);
        assertEquals("家校公告", ((TextView) index.findViewById(R.id.normal_topbar_title)).getText().toString());
        // Ten rows make the first page; the load-more after it adds two, and a further one finds
        // nothing and shows the no-more-data toast.
        RecyclerView list = Rows.shown(index.findViewById(R.id.jiaxiao_index_rv), 10);
        View first = Rows.row(list, 0);
        assertEquals("新学期学费缴纳通知，请于月底前完成。", ((TextView) first.findViewById(R.id.item_xiaonei_index_body_text)).getText().toString());
        assertEquals("三年级(1)班", ((TextView) first.findViewById(R.id.item_jiaxiao_index_buttom_grades)).getText().toString());

        MaterialRefreshLayout refresh = index.findViewById(R.id.jiaxiao_index_refresh);
        refresh.autoRefreshLoadMore();
        Rows.shown(list, 12);
        refresh.autoRefreshLoadMore();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        Rows.row(list, 0).performClick();
        JiaXiaoDetailsActivity detail = opened(app, JiaXiaoDetailsActivity.class);
        // The unread count text stays empty until the detail request returns, so the wait uses a
        // non-empty text as the sign of arrival.
        Waits.until(() -> ((TextView) detail.findViewById(R.id.tv_unread_count)).getText().length() > 0);
        assertEquals("未读 2 人", ((TextView) detail.findViewById(R.id.tv_unread_count)).getText().toString());
        RecyclerView grid = Rows.shown(detail.findViewById(R.id.unread_gridRv), 2);
        // The grid shows each unread student's name and number.
        assertEquals("李小明|20210301", Rows.text(Rows.row(grid, 0)));
        assertEquals("张小华|20210303", Rows.text(Rows.row(grid, 1)));
    }

    @Test
    public void schoolNoticesListTheTeachersAndTheDetailListsTheUnreadTeachersByLetter() {
        Sessions.login(app, "teacher01");
        JiaXiaoNeiIndexActivity index = notices(2);
        RecyclerView list = Rows.shown(index.findViewById(R.id.jiaxiao_index_rv), 3);
        // Only notices that carry a survey show the survey block, as row 0 does and row 1 does
        // not.
        assertEquals(View.VISIBLE, Rows.row(list, 0).findViewById(R.id.rl_diaocha).getVisibility());
        assertEquals(View.GONE, Rows.row(list, 1).findViewById(R.id.rl_diaocha).getVisibility());
        // Marking all as read adds the teacher's id, 11, to the end of each notice's read list:
        // [12,13] becomes [12,13,11] and an empty list becomes [11].
        index.findViewById(R.id.xiaonei_index_top_allread).performClick();
        Waits.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[12,13,11]", K12Server.find("noticet", "id", 1).get("read_teachers").toString());
        assertEquals("[11]", K12Server.find("noticet", "id", 3).get("read_teachers").toString());

        Rows.row(list, 1).performClick();
        XiaoNeiDetailsActivity detail = opened(app, XiaoNeiDetailsActivity.class);
        ListView unread = detail.findViewById(R.id.lv_unread);
        // The unread list fills after a request; two children are one letter header plus name row
        // per unread teacher.
        Waits.until(() -> unread.getAdapter() != null && unread.getChildCount() == 2);
        assertEquals("未读 2 人", ((TextView) detail.findViewById(R.id.tv_unread_count)).getText().toString());
        assertEquals("A|安老师", Rows.text(unread.getChildAt(0)));
        assertEquals("C|陈老师", Rows.text(unread.getChildAt(1)));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndNoNoticesTheEmptyView() {
        Sessions.login(app, "teacher01");
        JiaXiaoNeiIndexActivity index = notices(1);
        Rows.shown(index.findViewById(R.id.jiaxiao_index_rv), 10);
        MultiStateView state = index.findViewById(R.id.jiaxiao_index_mv);

        // After the reset the refresh fails and shows the error view; the test then logs in again
        // and empties the home-school table.
        K12Server.reset();
        ((MaterialRefreshLayout) index.findViewById(R.id.jiaxiao_index_refresh)).autoRefresh();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);

        Sessions.login(app, "teacher01");
        while (K12Server.table("noticep").size() > 0) {
            K12Server.table("noticep").remove(0);
        }
        // Tapping the error view retries, and with an empty table the state view shows empty with
        // the home-school empty text.
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("暂无家校公告", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());
        assertNull(K12Server.find("noticep", "id", 1));
    }
}
