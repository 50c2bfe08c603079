/*
 * Reaches ReviewTiMuActivity from the wrong-question book by choosing tab 2, opening the revise
 * settings and pressing start. review() runs that path for the first test. After options are
 * picked and committed, the answer line and llMyAnswer show the picks followed by 正确 or 错误, and
 * the number strip moves to the second question. The empty test removes a wrong_lessons row before
 * the same path, so the review shows its empty state.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Review from the classroom book: pick options, commit, see them checked against the answer. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTiMuActivityTest {

    /**
     * WrongQuestionActivityTest.open() gives the book screen, and each click hands over to the
     * activity that ParentScreens.started() returns.
     */
    private static ReviewTiMuActivity review() {
        WrongQuestionActivity books = WrongQuestionActivityTest.open();
        ((com.elretra.manager.parentmodule.widget.SlideTripTabLayout) books.findViewById(R.id.tabStrip)).getTab(2).performClick();
        books.findViewById(R.id.normal_topbar_right2).performClick();
        WrongReviseActivity settings = (WrongReviseActivity) ParentScreens.started();
        settings.findViewById(R.id.revise_start).performClick();
        return (ReviewTiMuActivity) ParentScreens.started();
    }

    @Test
    public void picksAreCheckedOnCommit() {
        ReviewTiMuActivity review = review();
        RecyclerView numbers = review.findViewById(R.id.rlvBottom);
        // Two number buttons, one for each question under review.
        Waits.until(() -> numbers.getChildCount() == 2);
        assertEquals("全科课堂错题本复习", ((TextView) review.findViewById(R.id.normal_topbar_title)).getText().toString());
        TextView body = review.findViewById(R.id.webView_body);
        assertEquals("“床前明月光”的下一句是？", body.getText().toString().trim());
        RecyclerView options = review.findViewById(R.id.rlvWrite);
        Waits.until(() -> options.getChildCount() == 4);
        // Option 1 is B, which matches the answer line checked after commit.
        options.getChildAt(1).performClick();
        review.findViewById(R.id.commitBtn).performClick();
        assertEquals("[答案] B", ((TextView) review.findViewById(R.id.tvAnswer)).getText().toString());
        assertEquals("B|正确", ParentScreens.text(review.findViewById(R.id.llMyAnswer)));

        // Each click waits until no adapter update is pending, so the child view clicked is the
        // current one and not one about to be rebound.
        Waits.until(() -> !numbers.hasPendingAdapterUpdates());
        numbers.getChildAt(1).performClick();
        Waits.until(() -> body.getText().toString().contains("下列哪些是李白的诗"));
        Waits.until(() -> options.getChildCount() == 4);
        options.getChildAt(0).performClick();
        Waits.until(() -> !options.hasPendingAdapterUpdates());
        // The result lists both A and B, so choosing a second option adds to the first instead of
        // replacing it.
        options.getChildAt(1).performClick();
        review.findViewById(R.id.commitBtn).performClick();
        assertEquals("A|B|错误", ParentScreens.text(review.findViewById(R.id.llMyAnswer)));
    }

    @Test
    public void noWrongQuestionShowsTheEmptyView() {
        WrongQuestionActivity books = WrongQuestionActivityTest.open();
        // The row is removed after the book has opened but before tab 2 is chosen, so the later
        // requests see the shorter table.
        K12Server.table("wrong_lessons").remove(1);
        ((com.elretra.manager.parentmodule.widget.SlideTripTabLayout) books.findViewById(R.id.tabStrip)).getTab(2).performClick();
        books.findViewById(R.id.normal_topbar_right2).performClick();
        ParentScreens.started().findViewById(R.id.revise_start).performClick();
        ReviewTiMuActivity review = (ReviewTiMuActivity) ParentScreens.started();
        MultiStateView state = review.findViewById(R.id.multiStateView);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        ParentScreens.shows(state, "暂无题目");
    }
}
