/*
 * Checks the guided-study lesson detail screen. It opens the first lesson of the list from
 * DaoxueListClassActivityTest.openLessons and reads the top list and the question number strip.
 * Then it expands the details, switches questions and opens the list of students who finished. It
 * also covers a lesson id the server does not hold and a lesson whose resource field was removed
 * from K12Server. The first and last tests build the detail screen from the intent the lesson list
 * started.
 */
package com.elretra.manager.teachermodule.activity;

import static com.elretra.manager.teachermodule.Rows.count;
import static com.elretra.manager.teachermodule.Rows.row;
import static com.elretra.manager.teachermodule.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoxueDetailActivityTest {

    @Test
    public void showsALessonItsQuestionsAndWhoFinishedIt() {
        DaoxueListClassActivity lessons = DaoxueListClassActivityTest.openLessons();
        RecyclerView lessonList = lessons.findViewById(R.id.daoxue_list_class_rv);
        row(lessonList, 0).performClick();
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        DaoxueDetailActivity detail = Robolectric.buildActivity(DaoxueDetailActivity.class, intent).setup().get();
        RecyclerView top = detail.findViewById(R.id.rv_daoxue_timu_det);
        RecyclerView numbers = detail.findViewById(R.id.rv_daoxue_timu_indicator);
        TextView answer = detail.findViewById(R.id.inflater_answer);
        // Both lists must be filled before rows are read; each holds 3 at first.
        Waits.until(() -> count(top) == 3 && count(numbers) == 3);
        assertEquals("第1课 静夜思", text(top, 0, R.id.item_daoxue_detail_tv));
        assertEquals("读准字音，背诵全诗。", text(top, 1, R.id.item_daoxue_detail_tv));
        // Before any number is tapped, the answer view shows the first question's answer, A.
        assertEquals("A", answer.getText().toString());

        // Tapping the third top row expands it from 3 rows to 6. Its last row then offers 收起详情 to
        // fold them back.
        row(top, 2).performClick();
        assertEquals(6, count(top));
        assertEquals("课文讲解", text(top, 3, R.id.item_daoxue_detail_tv));
        assertEquals("收起详情", text(top, 5, R.id.state_tv));
        // Tapping number 2 switches the answer view to that question's answer, √.
        row(numbers, 1).performClick();
        assertEquals("√", answer.getText().toString());

        // The finished-students screen is started from the lesson list's top bar, not from the
        // detail screen.
        lessons.findViewById(R.id.normal_topbar_right2).performClick();
        DaoxueStuActivity finished = Robolectric.buildActivity(DaoxueStuActivity.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
        RecyclerView students = finished.findViewById(R.id.recycler);
        Waits.until(() -> count(students) == 3);
        assertEquals("李小明", text(students, 0, R.id.tv_class));
        // Finished lessons out of 6: 1 for the first student, 0 for the third.
        assertEquals("已完成1/6课", text(students, 0, R.id.tv_num));
        assertEquals("已完成0/6课", text(students, 2, R.id.tv_num));
    }

    @Test
    public void aMissingLessonShowsTheRetryView() {
        Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        // No lesson with course_id 999 is served, so the top view turns to its empty state with a
        // retry hint.
        Intent intent = new Intent(app, DaoxueDetailActivity.class).putExtra("course_id", "999")
                .putExtra("class_id", "301").putExtra("is_toa", "0").putExtra("listStatus", "0");
        DaoxueDetailActivity detail = Robolectric.buildActivity(DaoxueDetailActivity.class, intent).setup().get();
        MultiStateView top = detail.findViewById(R.id.daoxue_top_mtv);
        Waits.until(() -> top.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("暂无数据,点击重新加载", ((TextView) top.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void aLessonTheServerSendsNoResourcesForShowsItsQuestions() {
        DaoxueListClassActivity lessons = DaoxueListClassActivityTest.openLessons();
        // The resource field is removed from lesson 51 before it is opened. Its questions must
        // still load, 3 in each list.
        K12Server.find("guiding_curricula", "id", 51).remove("resource");
        row((RecyclerView) lessons.findViewById(R.id.daoxue_list_class_rv), 0).performClick();
        DaoxueDetailActivity detail = Robolectric.buildActivity(DaoxueDetailActivity.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
        RecyclerView top = detail.findViewById(R.id.rv_daoxue_timu_det);
        RecyclerView numbers = detail.findViewById(R.id.rv_daoxue_timu_indicator);
        Waits.until(() -> count(top) == 3 && count(numbers) == 3);
        assertEquals("第1课 静夜思", text(top, 0, R.id.item_daoxue_detail_tv));
    }
}
