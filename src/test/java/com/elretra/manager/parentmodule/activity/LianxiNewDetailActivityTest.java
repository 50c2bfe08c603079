/*
 * Tests the child's exercises reached from their rows on the parent home, plus one reached from
 * the wrong-question book. detail waits for a row title to appear before opening it, because open
 * matches the menu entries by their exact text. The detail's main button label changes with the
 * exercise state. answerOf then reads what the submit stored in K12Server's child_exercise_answers
 * table. The voice test advances the main looper's clock so the recorded length is exact.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.google.gson.JsonObject;

import java.time.Duration;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The child's exercise from its row on the parent home: answer it, submit, see the marked sheet; record and submit a voice answer. */
@RunWith(RobolectricTestRunner.class)
public class LianxiNewDetailActivityTest {

    /** The exercise's row on the parent home, tapped once the child's exercises have come. */
    private static LianxiNewDetailActivity detail(String row) {
        // The IM server is stopped, and the home is built freshly for each test.
        ParentIndexActivity home = ParentScreens.home(false);
        ParentScreens.tab(home, 0);
        // The exercise rows arrive after the home has opened. Opening before they are shown would
        // find no entry to tap.
        ParentScreens.shows(home.findViewById(R.id.home_menu), row);
        return ParentScreens.open(home, row);
    }

    /**
     * Returns the first stored answer for the exercise, or null if none has been stored.
     */
    private static JsonObject answerOf(int exerciseId) {
        for (int i = 0; i < K12Server.table("child_exercise_answers").size(); i++) {
            JsonObject answer = K12Server.table("child_exercise_answers").get(i).getAsJsonObject();
            if (answer.get("exercise_id").getAsInt() == exerciseId) {
                return answer;
            }
        }
        return null;
    }

    @Test
    public void answerSubmitAndSeeTheMarkedSheet() {
        LianxiNewDetailActivity detail = detail("语文练习：第3课 古诗选择题");
        TextView button = detail.findViewById(R.id.lx_detail_button);
        // The button gets its label only after the exercise has loaded, so its text shows that
        // loading is done.
        Waits.until(() -> button.getText().toString().equals("开始作答"));
        assertEquals("第3课 古诗选择题", ((TextView) detail.findViewById(R.id.lx_detail_title)).getText().toString());
        assertEquals("日常", ((TextView) detail.findViewById(R.id.lx_detail_type)).getText().toString());
        button.performClick();
        LianxiNewAnswerActivity answering = (LianxiNewAnswerActivity) ParentScreens.started();
        // The answer list holds one EditText per question, in question order.
        ViewGroup fields = answering.findViewById(R.id.lx_answer_list);
        ((EditText) fields.getChildAt(0)).setText("A");
        ((EditText) fields.getChildAt(1)).setText("B");
        answering.findViewById(R.id.lx_answer_submit).performClick();
        // The answering screen finishes itself after a successful submit.
        Waits.until(answering::isFinishing);
        // A submitted objective exercise is stored with status 5.
        assertEquals(5, answerOf(9001).get("status").getAsInt());
        // The detail reloads on return and switches its button to open the marked sheet.
        Waits.until(() -> button.getText().toString().equals("查看我的作答卷"));
        button.performClick();
        Activity sheet = ParentScreens.started();
        // Each sheet line gives the question number, the child's answer and the marking.
        ParentScreens.shows(sheet.findViewById(R.id.lx_sheet_list), "第1题  A  正确|第2题  B  错误");
    }

    @Test
    public void backLeavesAnExerciseThatDidNotLoad() {
        ParentIndexActivity home = ParentScreens.home(false);
        ParentScreens.tab(home, 0);
        ParentScreens.shows(home.findViewById(R.id.home_menu), "语文练习：第3课 古诗选择题");
        // The exercise is removed after its row is already shown, so the row still opens the
        // detail but the detail's load finds nothing.
        K12Server.table("child_exercises").remove(K12Server.find("child_exercises", "exercise_id", 9001));
        LianxiNewDetailActivity detail = ParentScreens.open(home, "语文练习：第3课 古诗选择题");
        // Back must still finish the screen even though the load failed.
        detail.findViewById(R.id.normal_topbar_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void exerciseOfTheBookOpensItsMarkedDetail() {
        WrongQuestionActivity books = WrongQuestionActivityTest.open();
        // The first row of the book's exercise list starts an intermediate activity before the
        // detail.
        WrongQuestionActivityTest.list(books, 0).getChildAt(0).performClick();
        Activity revise = ParentScreens.started();
        // That activity finishes itself once it has started the detail, so started() is called a
        // second time to build the detail.
        Waits.until(revise::isFinishing);
        LianxiNewDetailActivity detail = (LianxiNewDetailActivity) ParentScreens.started();
        TextView button = detail.findViewById(R.id.lx_detail_button);
        Waits.until(() -> button.getText().toString().equals("查看我的作答卷"));
        assertEquals("第1单元 口算", ((TextView) detail.findViewById(R.id.lx_detail_title)).getText().toString());
    }

    @Test
    public void recordAndSubmitAVoiceAnswer() {
        // The permission is granted before recording, because recording needs RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        LianxiNewDetailActivity detail = detail("语文练习：朗读《静夜思》");
        TextView button = detail.findViewById(R.id.lx_detail_button);
        Waits.until(() -> button.getText().toString().equals("开始录音"));
        button.performClick();
        // The recorder popup's third child starts recording on the first tap and stops it on the
        // second.
        ViewGroup recorder = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        recorder.getChildAt(2).performClick();
        // idleFor advances the main looper's clock by three seconds, which sets the recorded
        // length to exactly 00:03.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.getChildAt(2).performClick();
        // Once recording stops, the main button offers to submit the recording.
        assertEquals("提交录音", button.getText().toString());
        assertEquals("00:03", ((TextView) detail.findViewById(R.id.lx_detail_video)).getText().toString());
        button.performClick();
        // After the upload the exercise waits for the teacher's review.
        Waits.until(() -> button.getText().toString().equals("待教师评价"));
        JsonObject saved = answerOf(9002).getAsJsonArray("answers").get(0).getAsJsonObject();
        // voice_size stores the length in whole seconds, here 3.
        assertEquals("3", saved.get("voice_size").getAsString());
        // A voice answer awaiting review is stored with status 1.
        assertEquals(1, answerOf(9002).get("status").getAsInt());
    }
}
