/*
 * Exercises the growth-record screen opened from the parent home's 成长记录. Its child, class, grade
 * and practice fragments are looked up by class in the support fragment manager. The tests count
 * adapter rows with Waits.until, filter by the recommended switch and by a label dialog, and check
 * paging and the empty practice state. They also edit K12Server tables for pictures, praises and
 * practice records. A test that edits a table builds the home first and opens the growth screen
 * only after the edit.
 */
package com.elretra.manager.parentmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.GrowthProfileActivity;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The growth records from the parent home's 成长记录: the child's, the class's, the grade's and practice. */
@RunWith(RobolectricTestRunner.class)
public class GrowthProfileFragmentTest {

    /**
     * Returns the view of the first attached fragment of the given type and throws AssertionError
     * if none is attached. The view returned may still be null if the fragment has not created it.
     */
    private static View page(GrowthProfileActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Returns -1 while the list has no adapter, so a wait for any real count, including 0, cannot
     * pass before the adapter is set.
     */
    private static int rows(View page, int list) {
        RecyclerView view = page.findViewById(list);
        return view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    @Test
    public void childRecordsCountFilterAndShowPraises() {
        GrowthProfileActivity screen = ParentScreens.open(ParentScreens.home(false), "成长记录");
        View own = page(screen, GrowthProfileFragment.class);
        // The header gives the total and the recommended count: 3 records, of which 1 is
        // recommended.
        ParentScreens.shows(own, "共3条，推荐1条");
        Waits.until(() -> rows(own, R.id.rlvGrowth) == 3);
        ParentScreens.shows(own, "李家长觉得很赞");

        // The recommended-only switch narrows the child's list from 3 rows to the single
        // recommended one.
        own.findViewById(R.id.zhikanTuijian).performClick();
        Waits.until(() -> rows(own, R.id.rlvGrowth) == 1);
        ParentScreens.shows(own, "主动向老师问好。");

        // the class tab and the grade tab list the recommended records of class 301 / grade 30 only
        Waits.until(() -> rows(page(screen, GrowthProfileClassFragment.class), R.id.rlvGrowth) == 2);
        Waits.until(() -> rows(page(screen, GrowthProfileTeacherFragment.class), R.id.rlvGrowth) == 3);
    }

    @Test
    public void labelChoiceFiltersTheChildsTheClasssAndTheGradesRecords() {
        GrowthProfileActivity screen = ParentScreens.open(ParentScreens.home(false), "成长记录");
        View own = page(screen, GrowthProfileFragment.class);
        Waits.until(() -> rows(own, R.id.rlvGrowth) == 3);
        // The second top-bar button opens the label dialog. Index 0 is "全部", meaning all, and
        // index 1 is the first label.
        screen.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView labels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("全部", labels.getAdapter().getItem(0));
        assertEquals("品德发展", labels.getAdapter().getItem(1));
        // Picking index 1 filters all three tabs. The child's count drops from 3 to 2 with 1 still
        // recommended, the class tab stays at 2, and the grade tab goes from 3 to 2.
        labels.performItemClick(null, 1, 1);
        ParentScreens.shows(own, "共2条，推荐1条");
        Waits.until(() -> rows(own, R.id.rlvGrowth) == 2);
        Waits.until(() -> rows(page(screen, GrowthProfileClassFragment.class), R.id.rlvGrowth) == 2);
        Waits.until(() -> rows(page(screen, GrowthProfileTeacherFragment.class), R.id.rlvGrowth) == 2);
        screen.findViewById(R.id.normal_topbar_right2).performClick();
        // The second tap shows a new dialog, so waiting for a different ListView makes the click
        // below reach the new dialog and not the dismissed one.
        Waits.until(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != labels);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Picking "全部" restores the unfiltered counts: 3 on the child's tab and 3 on the grade
        // tab.
        ParentScreens.shows(own, "共3条，推荐1条");
        Waits.until(() -> rows(page(screen, GrowthProfileTeacherFragment.class), R.id.rlvGrowth) == 3);
    }

    @Test
    public void recordsWithoutPicturesAreListedOnTheChildsAndTheGradesTab() {
        ParentIndexActivity home = ParentScreens.home(false);
        // Records 6 and 7 get a JSON null for pics, and they must still be listed by their text on
        // the child's tab and the grade tab.
        K12Server.find("growth_records", "id", 6).add("pics", JsonNull.INSTANCE);
        K12Server.find("growth_records", "id", 7).add("pics", JsonNull.INSTANCE);
        GrowthProfileActivity screen = ParentScreens.open(home, "成长记录");
        ParentScreens.shows(page(screen, GrowthProfileFragment.class), "给敬老院送去手工贺卡。");
        ParentScreens.shows(page(screen, GrowthProfileTeacherFragment.class), "每天阅读半小时。");
    }

    @Test
    public void praiseAndUnpraiseShowAfterRefresh() {
        GrowthProfileActivity screen = ParentScreens.open(ParentScreens.home(false), "成长记录");
        View own = page(screen, GrowthProfileFragment.class);
        Waits.until(() -> rows(own, R.id.rlvGrowth) == 3);
        // the teacher praises record 4 (what praise/add keeps), then the parent's own praise of 6 is cancelled
        JsonObject praise = new JsonObject();
        praise.addProperty("function_id", "22");
        praise.addProperty("content_id", "4");
        praise.addProperty("user_id", 1001);
        praise.addProperty("name", "王老师");
        K12Server.table("praises").add(praise);
        // The content_id is matched as the string "6", as stored. This drops the parent's own
        // praise, so after the refresh its line must be gone while the new praise on record 4
        // appears.
        K12Server.table("praises").remove(K12Server.find("praises", "content_id", "6"));

        ((MaterialRefreshLayout) own.findViewById(R.id.mRefresh)).autoRefresh();
        // autoRefresh reloads the list, and the teacher praise added to the table must show up in
        // it.
        ParentScreens.shows(own, "王老师觉得很赞");
        assertTrue(!ParentScreens.text(own).contains("李家长觉得很赞"));
    }

    @Test
    public void loadMoreStopsAtTheLastPage() {
        GrowthProfileActivity screen = ParentScreens.open(ParentScreens.home(false), "成长记录");
        View own = page(screen, GrowthProfileFragment.class);
        Waits.until(() -> rows(own, R.id.rlvGrowth) == 3);
        MaterialRefreshLayout refresh = own.findViewById(R.id.mRefresh);
        // Load-more is started only after the first refresh has ended, so the two loads do not
        // overlap.
        Waits.until(() -> !refresh.isRefreshing());
        refresh.autoRefreshLoadMore();
        // The last page is signalled by a toast. The count staying at 3 shows that nothing was
        // appended.
        Waits.until(() -> "没有更多数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, rows(own, R.id.rlvGrowth));
    }

    @Test
    public void practiceRecordsWithSummaryAndEmptyYear() {
        GrowthProfileActivity screen = ParentScreens.open(ParentScreens.home(false), "成长记录");
        ((com.elretra.manager.parentmodule.widget.SlideTripTabLayout) screen.findViewById(R.id.tabStrip)).getTab(3).performClick();
        // Tab index 3 is the practice tab, and its fragment is looked up only after that tab has
        // been clicked.
        View practice = page(screen, GrowthPracticeFragment.class);
        Waits.until(() -> rows(practice, R.id.rlvBaseLayout) == 3);
        ParentScreens.shows(practice, "春季植树");
        // The summary counters read 2 activities and 1 recommended, while the list adapter holds 3
        // rows.
        assertEquals("2", ((android.widget.TextView) practice.findViewById(R.id.tvActivityNum)).getText().toString());
        assertEquals("1", ((android.widget.TextView) practice.findViewById(R.id.tvRecommendNum)).getText().toString());

        ParentIndexActivity home = ParentScreens.home(false);
        // With practice records 1 and 2 removed, the reopened screen reaches the EMPTY state,
        // which shows an activity label and the no-records text.
        K12Server.table("practice_records").remove(K12Server.find("practice_records", "id", 1));
        K12Server.table("practice_records").remove(K12Server.find("practice_records", "id", 2));
        GrowthProfileActivity again = ParentScreens.open(home, "成长记录");
        MultiStateView state = page(again, GrowthPracticeFragment.class).findViewById(R.id.multiStateView);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("活动|暂无综合实践记录", ParentScreens.text(state.getView(MultiStateView.ViewState.EMPTY)));
    }
}
