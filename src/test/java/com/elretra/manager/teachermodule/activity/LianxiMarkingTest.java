/*
 * Tests how a teacher marks exercise 1. openAnswer opens the class-students list for exercise 1
 * and follows a row's click into that student's answer detail. openMarking goes one step further,
 * through the 教师批阅 button, into the marking screen. markAll then clicks a verdict on each of the
 * three subjective rows. The tests read K12Server's exercise_answers table through answerOf to
 * check what the screens saved: the marks and status of the marked student, the status of the next
 * one, a refused resubmission, and the older correction screen. The helpers build on one another,
 * since each one constructs the activity that the previous step started.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.fragment.LianxiCorrectFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Marking a student's answer from the students of exercise 1: the new marking and the older one. */
@RunWith(RobolectricTestRunner.class)
public class LianxiMarkingTest {

    /** The answer of the student in row position of exercise 1's students, as that row opens it. */
    static LianxiStuAnsDetailActivity openAnswer(int position) {
        // Logs in first, so the activities built below start with a session.
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        // exercise_id 1 is the exercise whose rows answerOf reads back from the exercise_answers
        // table.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), LianxiClassDetailActivity.class)
                .putExtra("exercise_id", "1").putExtra("class_id", "0").putExtra("title", "我的练习").putExtra("type", 1);
        LianxiClassDetailActivity students = Robolectric.buildActivity(LianxiClassDetailActivity.class, list).setup().get();
        // The students list is expected to show 4 rows, so position must be in 0..3; the row click
        // only records the started intent.
        Rows.row(Rows.shown((RecyclerView) students.findViewById(R.id.recycler), 4), position).performClick();
        // Robolectric does not launch the started activity, so the answer screen is built by hand
        // from the recorded intent.
        Intent intent = shadowOf(students).getNextStartedActivity();
        LianxiStuAnsDetailActivity answer = Robolectric.buildActivity(LianxiStuAnsDetailActivity.class, intent).setup().get();
        // Waits for the answer's 2 sections; the second one (index 1) holds the 教师批阅 and
        // correction buttons that callers click.
        Rows.shown((RecyclerView) answer.findViewById(R.id.recycler), 2);
        return answer;
    }

    /** The marking screen that the answer's 教师批阅 opens. */
    static LianXiPiyueActivity openMarking() {
        // Position 0 is the student whose sheet title is awaited below and whose answer is row 31
        // in the later checks.
        LianxiStuAnsDetailActivity answer = openAnswer(0);
        RecyclerView sections = answer.findViewById(R.id.recycler);
        TextView mark = Rows.row(sections, 1).findViewById(R.id.tv_btn_right);
        assertEquals("教师批阅", mark.getText().toString());
        mark.performClick();
        LianXiPiyueActivity screen = Robolectric.buildActivity(LianXiPiyueActivity.class,
                shadowOf(answer).getNextStartedActivity()).setup().get();
        // The sheet title is polled until it appears, so the first student's answer has loaded
        // before callers look for the marking pages.
        Waits.until(() -> "李小明的答卷".equals(((TextView) screen.findViewById(R.id.description)).getText().toString()));
        return screen;
    }

    /**
     * Returns the list of the first attached LianxiCorrectFragment once it shows the 3 subjective
     * rows. If no fragment of that type is attached, it throws an AssertionError.
     */
    static RecyclerView markingRows(LianXiPiyueActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LianxiCorrectFragment) {
                return Rows.shown((RecyclerView) fragment.getView().findViewById(R.id.lianxi_correct_rv), 3);
            }
        }
        throw new AssertionError("no marking page");
    }

    /**
     * A linear scan of exercise_answers for exercise 1 and the given student. It returns null when
     * no row matches, so chained calls such as get("status") then throw a NullPointerException.
     */
    static JsonObject answerOf(int studentId) {
        for (JsonElement row : K12Server.table("exercise_answers")) {
            JsonObject answer = row.getAsJsonObject();
            if (answer.get("exercise_id").getAsInt() == 1 && answer.get("student_id").getAsInt() == studentId) {
                return answer;
            }
        }
        return null;
    }

    /** Marks the three subjective rows: 3 right, 4.1 half right, 4.2 wrong. */
    static void markAll(LianXiPiyueActivity screen) {
        // every mark rebuilds the pages, so each row is looked up in the page shown now
        Rows.row(markingRows(screen), 0).findViewById(R.id.item_correct_right).performClick();
        // Each click rebuilds the pages, so the half and wrong clicks go to the rows of the
        // freshly rebuilt page.
        Rows.row(markingRows(screen), 1).findViewById(R.id.item_correct_half).performClick();
        Rows.row(markingRows(screen), 2).findViewById(R.id.item_correct_wrong).performClick();
    }

    @Test
    public void marksTheAnswerAndGoesOnToTheNextStudent() {
        LianXiPiyueActivity screen = openMarking();
        TextView next = screen.findViewById(R.id.next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Pressing next before any row is marked must be refused with a toast that names the three
        // unmarked questions.
        next.performClick();
        Waits.until(() -> shadowOfToast().contains("还有3,4.1,4.2题没有批阅"));

        markAll(screen);
        // Once all three rows are marked, next saves the marks and loads the second student's
        // sheet, which is recognised by its title.
        next.performClick();
        Waits.until(() -> "张小红的答卷".equals(((TextView) screen.findViewById(R.id.description)).getText().toString()));
        // Traced verdicts for student 31: right on 3 is stored as is_right "3" with my_score "4",
        // half on 4.1 as "2" with "2.5", and wrong on 4.2 as "1". Student 32 stays at status 1, so
        // moving on does not mark them.
        JsonObject marks = answerOf(31).getAsJsonObject("marks");
        assertEquals(2, answerOf(31).get("status").getAsInt());
        assertEquals("3", marks.getAsJsonObject("3").get("is_right").getAsString());
        assertEquals("4", marks.getAsJsonObject("3").get("my_score").getAsString());
        assertEquals("2", marks.getAsJsonObject("4.1").get("is_right").getAsString());
        assertEquals("2.5", marks.getAsJsonObject("4.1").get("my_score").getAsString());
        assertEquals("1", marks.getAsJsonObject("4.2").get("is_right").getAsString());
        assertEquals(1, answerOf(32).get("status").getAsInt());
    }

    @Test
    public void aResubmittedAnswerIsRefusedAndReloaded() {
        LianXiPiyueActivity screen = openMarking();
        markAll(screen);
        // Changes the stored photo path of student 31's first answer after the screen has loaded
        // it, as a resubmission would. The next click must then show a support AlertDialog instead
        // of saving, and the status stays at 1.
        answerOf(31).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("original", "exercise/ans_31_1_new.jpg");
        screen.findViewById(R.id.next).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, answerOf(31).get("status").getAsInt());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> markingRows(screen).getAdapter().getItemCount() == 3);
    }

    @Test
    public void theOlderScreenMarksTheCorrections() {
        // Position 3 is the student answer row 34, whose correction sheet is opened with the left
        // button of the section row.
        LianxiStuAnsDetailActivity answer = openAnswer(3);
        TextView corrections = Rows.row((RecyclerView) answer.findViewById(R.id.recycler), 1).findViewById(R.id.tv_btn_left);
        assertEquals(View.VISIBLE, corrections.getVisibility());
        corrections.performClick();
        Intent intent = shadowOf(answer).getNextStartedActivity();
        LianxiCorrectActivity screen = Robolectric.buildActivity(LianxiCorrectActivity.class, intent).setup().get();
        // The button layout becoming visible is the signal used here that the correction sheet has
        // finished loading.
        Waits.until(() -> screen.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        assertEquals("陈小雨的订正卷", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        // The pager index "1/1" means this correction sheet has a single page.
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.view_pager_index)).getText().toString());
        // the page's rows are the errors with their verdicts: 3 wrong, 4.1 half right, 4.2 none
        RecyclerView rows = Rows.shown((RecyclerView) screen.findViewById(R.id.lianxi_correct_rv), 3);
        assertTrue(Rows.row(rows, 0).findViewById(R.id.item_correct_wrong).isSelected());
        assertEquals("4.1", Rows.text(rows, 1, R.id.item_correct_number));
        assertTrue(Rows.row(rows, 1).findViewById(R.id.item_correct_half).isSelected());
        // Question 3 is changed from wrong to right, and 4.2 from no verdict to wrong; 4.1 keeps
        // its half verdict. This gives is_right "3", "2" and "1" below.
        Rows.row(rows, 0).findViewById(R.id.item_correct_right).performClick();
        Rows.row(rows, 2).findViewById(R.id.item_correct_wrong).performClick();
        screen.findViewById(R.id.confirm).performClick();
        Waits.until(screen::isFinishing);
        // Confirming finishes the screen with result code 2 and sets the answer's status to 2 with
        // a non-empty resource_hash.
        assertEquals(2, shadowOf(screen).getResultCode());
        JsonObject marked = answerOf(34);
        assertEquals(2, marked.get("status").getAsInt());
        assertFalse(marked.get("resource_hash").getAsString().isEmpty());
        assertEquals("3", marked.getAsJsonObject("marks").getAsJsonObject("3").get("is_right").getAsString());
        assertEquals("2", marked.getAsJsonObject("marks").getAsJsonObject("4.1").get("is_right").getAsString());
        assertEquals("1", marked.getAsJsonObject("marks").getAsJsonObject("4.2").get("is_right").getAsString());

        // 返回 leaves without submitting
        LianxiCorrectActivity again = Robolectric.buildActivity(LianxiCorrectActivity.class, intent).setup().get();
        // A second screen is built from the same intent, so the back icon is tested on a screen
        // where nothing has been confirmed.
        again.findViewById(R.id.icon_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theNextStudentWithoutPhotosIsMarkedWithoutThePreviousOnes() {
        LianXiPiyueActivity screen = openMarking();
        // Student 32 is given an empty answers array, so the next sheet has no photos. The marking
        // rows must still be the 3 subjective questions, and confirm must be shown.
        answerOf(32).add("answers", new JsonArray());
        markAll(screen);
        screen.findViewById(R.id.next).performClick();
        Waits.until(() -> "张小红的答卷".equals(((TextView) screen.findViewById(R.id.description)).getText().toString()));
        markAll(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.confirm).getVisibility());
        screen.findViewById(R.id.confirm).performClick();
        // Confirming saves student 32's marks and moves their status to 2.
        Waits.until(() -> answerOf(32).get("status").getAsInt() == 2);
    }

    /**
     * String.valueOf turns a missing toast, which is null, into "null", so contains() inside a
     * wait never throws.
     */
    private static String shadowOfToast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
