/*
 * Opens a lesson from the third list of the wrong-question book and checks its wrong questions one
 * by one. The bottom strip holds one number per question, and tapping a number switches the
 * answer, the child's answer and the analysis shown below it.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lesson of the classroom book: its wrong questions with the answer and the child's answer. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBenActivityTest {

    @Test
    public void lessonShowsItsWrongQuestionsAndRecordings() {
        WrongQuestionActivity books = WrongQuestionActivityTest.open();
        // The list at index 2 holds the classroom lessons, and its first row is the lesson tested
        // here.
        WrongQuestionActivityTest.list(books, 2).getChildAt(0).performClick();
        ErrorBenActivity lesson = (ErrorBenActivity) ParentScreens.started();
        TextView title = lesson.findViewById(R.id.normal_topbar_title);
        // The title joins the lesson date and its course name once the lesson has loaded.
        Waits.until(() -> title.getText().toString().equals("2026-01-04 全科课"));
        RecyclerView numbers = lesson.findViewById(R.id.rlvBottom);
        Waits.until(() -> numbers.getChildCount() == 2);
        RecyclerView detail = lesson.findViewById(R.id.rlvDetail);
        // The detail list names the lesson's screen recordings.
        ParentScreens.shows(detail, "录屏2.mp4");
        assertEquals("[答案] B", ((TextView) lesson.findViewById(R.id.tvAnswer)).getText().toString());
        // The child's answer lists each chosen option, followed by the marking.
        assertEquals("A|错误", ParentScreens.text(lesson.findViewById(R.id.llMyAnswer)));
        // The switch happens within the tap, so the assertions that follow need no wait.
        numbers.getChildAt(1).performClick();
        assertEquals("[答案] AC", ((TextView) lesson.findViewById(R.id.tvAnswer)).getText().toString());
        assertEquals("A|B|错误", ParentScreens.text(lesson.findViewById(R.id.llMyAnswer)));
        assertEquals("暂无解析", ((TextView) lesson.findViewById(R.id.tvNoAnalyze)).getText().toString());
    }
}
