/*
 * Tests the lesson list of a guided-study topic. openTopic is also used by
 * DaoXueClassActivityTest, which opens its lessons from the list returned here. Rows show
 * different parts depending on the child's state. Paging gives five lessons first, then one more,
 * and then nothing further.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A topic's lessons, opened from guided study, with the child's state on each; paged by last_id. */
@RunWith(RobolectricTestRunner.class)
public class DaoXueListActivityTest {

    /** Guided study from the home, then a tap on its topic. */
    static DaoXueListActivity openTopic() {
        // Guided study runs without the IM server, and its single course row holds the topic list.
        DaoXueActivity guide = ParentScreens.open(ParentScreens.home(false), "导学");
        RecyclerView courses = guide.findViewById(R.id.mRecycle);
        Waits.until(() -> courses.getChildCount() == 1);
        // The topic list is nested inside the first course row and binds after that row, so it is
        // found from the row and waited on separately.
        RecyclerView topics = courses.getChildAt(0).findViewById(R.id.item_guide_recycle);
        Waits.until(() -> topics.getChildCount() == 1);
        topics.getChildAt(0).performClick();
        return (DaoXueListActivity) ParentScreens.started();
    }

    @Test
    public void lessonsWithTheirStatePanels() {
        DaoXueListActivity screen = openTopic();
        RecyclerView lessons = screen.findViewById(R.id.mListRecycle);
        // The wait counts bound rows, and the first page brings five.
        Waits.until(() -> lessons.getChildCount() == 5);
        // An answered lesson shows its question count, correct count and submit time. Row 1 shows
        // a prompt to finish, and row 2 shows only its title.
        assertEquals("第1课  静夜思|共3题|正确2题|2024-03-05 19:20", ParentScreens.text(lessons.getChildAt(0)));
        assertEquals("第2课  春晓|共1题,请尽快完成!", ParentScreens.text(lessons.getChildAt(1)));
        assertEquals("第3课  咏鹅", ParentScreens.text(lessons.getChildAt(2)));
    }

    @Test
    public void loadMoreStopsAfterTheLastPage() {
        DaoXueListActivity screen = openTopic();
        RecyclerView lessons = screen.findViewById(R.id.mListRecycle);
        MaterialRefreshLayout refresh = screen.findViewById(R.id.mGuideStudyListRefresh);
        Waits.until(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() == 5);
        // autoRefreshLoadMore starts a load as a pull-up would. The wait checks both for the sixth
        // item and for the loading state to end, so the next call starts from idle.
        refresh.autoRefreshLoadMore();
        Waits.until(() -> lessons.getAdapter().getItemCount() == 6 && !refresh.isLoadingMore());
        // After the last page a further request must not start loading, so the state is false at
        // once and the count stays at 6.
        refresh.autoRefreshLoadMore();
        assertFalse(refresh.isLoadingMore());
        assertEquals(6, lessons.getAdapter().getItemCount());
    }
}
