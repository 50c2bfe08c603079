/*
 * Drives the parent app's wrong-question books, opened from the home menu, on Robolectric against
 * the K12Server fixtures. open waits until the tab strip is filled from the loaded modules, and
 * list reaches a tab's RecyclerView through the pager's adapter and waits for rows. Each test
 * checks one behaviour: the three tabs and their first rows, the review button that belongs to the
 * classroom tab, paging the exam book to its end, a refresh that keeps the layout manager, an exam
 * opening its wrong questions, and the empty view when the module is switched off.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wrong-question books from the home's menu: a tab per module switched on, each its list. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionActivityTest {

    /**
     * The tabs come from an asynchronous load, so callers get the activity only after the strip
     * has at least one tab.
     */
    static WrongQuestionActivity open() {
        WrongQuestionActivity books = ParentScreens.open(ParentScreens.home(false), "错题本");
        SlideTripTabLayout tabs = books.findViewById(R.id.tabStrip);
        Waits.until(() -> tabs.getTabCount() > 0);
        return books;
    }

    /** The list of the tab's page, once it has rows. */
    static RecyclerView list(WrongQuestionActivity books, int tab) {
        ViewPager pager = books.findViewById(R.id.viewPager);
        // getView returns a view only for a fragment the pager has already attached, so this reads
        // the page that is really on screen.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.mRecycleWrong);
        // The rows arrive asynchronously. getChildAt is only meaningful once the adapter is set
        // and rows are laid out.
        Waits.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aTabPerModuleEachListingItsBook() {
        WrongQuestionActivity books = open();
        SlideTripTabLayout tabs = books.findViewById(R.id.tabStrip);
        // One tab per module that is switched on; the fixtures enable all three, in practice,
        // exam, classroom order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("练习错题本|考试错题本|课堂错题本", ParentScreens.text(tabs));
        assertEquals("错题本 全科", ((android.widget.TextView) books.findViewById(R.id.normal_topbar_title)).getText().toString());
        // ParentScreens.text joins a view's texts with '|'. Practice rows show only the error
        // count, while exam and classroom rows also show the total.
        assertEquals("第1单元 口算|2026-01-03|错误1题", ParentScreens.text(list(books, 0).getChildAt(0)));
        assertEquals("语文第11单元测试|2026-01-11|错误3题/共20题", ParentScreens.text(list(books, 1).getChildAt(0)));
        RecyclerView lessons = list(books, 2);
        assertEquals("《静夜思》新授课|2026-01-04|错误2题/共3题", ParentScreens.text(lessons.getChildAt(0)));
        // A classroom lesson with no wrong answers shows 全部正确 instead of a count.
        assertEquals("《春晓》复习课|2026-01-03|全部正确", ParentScreens.text(lessons.getChildAt(1)));
        // the review button is the classroom tab's
        View review = books.findViewById(R.id.normal_topbar_right2);
        // The review button stays hidden until the classroom tab, index 2, is selected.
        assertEquals(View.GONE, review.getVisibility());
        tabs.getTab(2).performClick();
        assertEquals(View.VISIBLE, review.getVisibility());
    }

    @Test
    public void examBookLoadsMoreUntilLastIdIsMinusOne() {
        WrongQuestionActivity books = open();
        RecyclerView exams = list(books, 1);
        // The first page holds ten exams.
        assertEquals(10, exams.getAdapter().getItemCount());
        MaterialRefreshLayout refresh = (MaterialRefreshLayout) exams.getParent();
        // The first load-more adds one row, making 11. The second finds nothing more and shows the
        // 没有更多数据 toast, and the count stays 11.
        refresh.autoRefreshLoadMore();
        Waits.until(() -> exams.getAdapter().getItemCount() == 11);
        refresh.autoRefreshLoadMore();
        Waits.until(() -> "没有更多数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, exams.getAdapter().getItemCount());
    }

    @Test
    public void practiceBookLoadedAgainKeepsItsListLayout() {
        RecyclerView practice = list(open(), 0);
        RecyclerView.LayoutManager layout = practice.getLayoutManager();
        ((android.widget.TextView) practice.getChildAt(0).findViewById(R.id.item_wrong_title)).setText("");
        ((MaterialRefreshLayout) practice.getParent()).autoRefresh();
        Waits.until(() -> ParentScreens.text(practice.getChildAt(0)).startsWith("第1单元 口算"));
        // The refresh must reuse the RecyclerView's layout manager rather than set a new one.
        assertSame(layout, practice.getLayoutManager());
    }

    @Test
    public void anExamOpensWithItsWrongQuestionsFromTheServer() {
        // The second exam row opens ErrorLianXiReviseActivity, which ParentScreens.started
        // returns.
        list(open(), 1).getChildAt(1).performClick();
        ErrorLianXiReviseActivity exam = (ErrorLianXiReviseActivity) ParentScreens.started();
        RecyclerView questions = exam.findViewById(R.id.rlvDetail);
        Waits.until(() -> questions.getAdapter() != null && questions.getChildCount() == 2);
        String first = ParentScreens.text(questions.getChildAt(0));
        // Only the start and end are pinned. A question with an analysis ends with it and two
        // newlines, while one without shows 暂无解析.
        assertTrue(first, first.startsWith("1. “举头望明月”的下一句是？") && first.endsWith("|[我的答案] A|[答案] B|[解析] 出自李白《静夜思》。\n\n"));
        String second = ParentScreens.text(questions.getChildAt(1));
        assertTrue(second, second.startsWith("2. 《春晓》写的是夏天。") && second.endsWith("|[我的答案] √|[答案] ×|暂无解析"));
    }

    @Test
    public void bookSwitchedOffShowsTheEmptyView() {
        ParentIndexActivity home = ParentScreens.home(false);
        // The change is made before the screen opens, so the module list it loads already has this
        // module with status 0.
        K12Server.find("school_modules", "function_id", 48).addProperty("status", 0);
        WrongQuestionActivity books = ParentScreens.open(home, "错题本");
        MultiStateView state = books.findViewById(R.id.multiStateView);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        ParentScreens.shows(state, "暂无错题本");
        // With the book switched off, no tab is created.
        assertTrue(((SlideTripTabLayout) books.findViewById(R.id.tabStrip)).getTabCount() == 0);
    }
}
