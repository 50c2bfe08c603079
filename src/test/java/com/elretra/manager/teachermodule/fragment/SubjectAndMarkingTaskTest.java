/*
 * Robolectric tests for two flows. In the first, a wrong sub-question in a student's answer opens
 * its question, and a sub-question is picked there on a wheel. In the second, the marking tasks
 * screen shows a banner and rows whose state decides what a tap does. The sub-question flow starts
 * from a hand-built intent for the class's answer list and passes the captured intents from screen
 * to screen. The last test empties the marking_tasks table before the screen loads, to reach the
 * empty view.
 */
package com.elretra.manager.teachermodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.activity.CheckSubjectDetailActivity;
import com.elretra.manager.teachermodule.activity.LianxiClassDetailActivity;
import com.elretra.manager.teachermodule.activity.LianxiStuAnsDetailActivity;
import com.elretra.manager.teachermodule.activity.YueJuanActivity;
import com.elretra.manager.teachermodule.activity.YueJuanXiTongActivity;
import com.elretra.manager.teachermodule.widget.WheelView;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Picking a sub-question of a wrong answer (SelectSubjectFragment) and the paper-marking tasks (阅卷系统). */
@RunWith(RobolectricTestRunner.class)
public class SubjectAndMarkingTaskTest {

    @Test
    public void aWrongSubQuestionOpensItsQuestionToPickASubQuestion() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        // Opens the answer list of exercise "1" for class_id "0" directly, without going through
        // the exercise screens.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), LianxiClassDetailActivity.class)
                .putExtra("exercise_id", "1").putExtra("class_id", "0").putExtra("title", "我的练习");
        LianxiClassDetailActivity students = Robolectric.buildActivity(LianxiClassDetailActivity.class, list).setup().get();
        // Four students are expected; row 3 is the student whose answer is checked.
        Rows.row(Rows.shown((RecyclerView) students.findViewById(R.id.recycler), 4), 3).performClick();
        LianxiStuAnsDetailActivity answer = Robolectric.buildActivity(LianxiStuAnsDetailActivity.class,
                shadowOf(students).getNextStartedActivity()).setup().get();
        // Row 1 of the answer is the subjective question, which holds its own nested list.
        View subjective = Rows.row(Rows.shown((RecyclerView) answer.findViewById(R.id.recycler), 2), 1);
        RecyclerView wrong = Rows.shown((RecyclerView) subjective.findViewById(R.id.rv_list), 2);
        // Row 0 of the nested list is the header "错题" with a count of 3.
        assertEquals("错题|3", Rows.text(Rows.row(wrong, 0)));
        Rows.row(wrong, 1).performClick();
        Intent intent = shadowOf(answer).getNextStartedActivity();
        // The clicked wrong sub-question is passed on as number "4.1".
        assertEquals("4.1", intent.getStringExtra("number"));

        CheckSubjectDetailActivity question = Robolectric.buildActivity(CheckSubjectDetailActivity.class, intent).setup().get();
        // The confirm button shows only after the question loads.
        Waits.until(() -> question.findViewById(R.id.check_subject_confirm).getVisibility() == View.VISIBLE);
        assertEquals("4. 阅读短文，回答问题。\n答案: 见解析", ((TextView) question.findViewById(R.id.check_subject_question)).getText().toString());
        // Child 2 of the wheel's first child is the entry that confirm reports as 4.2.
        WheelView wheel = question.findViewById(R.id.main_wv);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(2).performClick();
        question.findViewById(R.id.check_subject_confirm).performClick();
        // After confirm, the selected line names sub-question 4.2 and its answer.
        assertEquals("第4.2小题 答案: 春天来了", ((TextView) question.findViewById(R.id.check_subject_selected)).getText().toString());
    }

    @Test
    public void theMarkingTasksShowTheirBannerAndStates() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        YueJuanXiTongActivity screen = Robolectric.buildActivity(YueJuanXiTongActivity.class).setup().get();
        // Three tasks are expected.
        RecyclerView tasks = Rows.shown((RecyclerView) screen.findViewById(R.id.yuejuan_list), 3);
        // The banner counts one task to finish.
        assertEquals("您有1场阅卷任务待完成!", ((TextView) screen.findViewById(R.id.yuejuan_text)).getText().toString());
        assertEquals("三年级语文月考|2025-12-20|阅卷已完成", Rows.text(Rows.row(tasks, 0)));
        assertEquals("三年级语文单元测验|2026-01-05|阅卷暂停中|›", Rows.text(Rows.row(tasks, 1)));
        assertEquals("三年级语文期中考试|2026-01-10|阅卷中|›", Rows.text(Rows.row(tasks, 2)));

        // A finished task starts nothing.
        Rows.row(tasks, 0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A paused task shows a dialog instead of opening.
        Rows.row(tasks, 1).performClick();
        assertEquals("阅卷暂停中，暂时无法进行批阅",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Rows.row(tasks, 2).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(YueJuanActivity.class.getName(), open.getComponent().getClassName());
        // A task in progress opens the marking screen with its id, 501.
        assertEquals(501, open.getIntExtra("id", 0));
    }

    @Test
    public void noTasksShowTheEmptyView() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        // Removes index 0 until the table is empty.
        while (K12Server.table("marking_tasks").size() > 0) {
            K12Server.table("marking_tasks").remove(0);
        }
        // The screen is built after the table is emptied, so its first load finds no tasks.
        YueJuanXiTongActivity screen = Robolectric.buildActivity(YueJuanXiTongActivity.class).setup().get();
        MultiStateView state = screen.findViewById(R.id.yuejuan_multistate);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        // With no tasks, the banner is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.yuejuan_text).getVisibility());
    }
}
