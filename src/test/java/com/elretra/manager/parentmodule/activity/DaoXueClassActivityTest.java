/*
 * Drives DaoXueClassActivity the way a parent reaches it. openLesson walks from the home to the
 * topic list, taps a lesson row and builds the activity that the tap started, so the row index
 * decides which mode the lesson opens in. Rows 0 to 3 are an answered lesson, one awaiting
 * objective answers, one not published and one with a photo answer. Each result is checked in
 * K12Server's guiding_answers table through answerOf. The screen fills its lists only after server
 * replies, so every step waits with Waits.until before it taps or reads.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.loginmodule.FileWebViewActivity;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A lesson in the mode its row gives: read the material, answer and submit, see the answers and give feedback. */
@RunWith(RobolectricTestRunner.class)
public class DaoXueClassActivityTest {

    /** The lesson at the row of the topic, as the list opens it. */
    private static DaoXueClassActivity openLesson(int row) {
        // Each call logs in again and walks the home and guided-study screens, so each test starts
        // from a freshly built chain of activities.
        DaoXueListActivity list = DaoXueListActivityTest.openTopic();
        RecyclerView lessons = list.findViewById(R.id.mListRecycle);
        // The wait needs at least row + 1 children, because the list fills only after the lesson
        // request returns. For example, row 3 waits for four bound rows. getChildAt on a list not
        // yet filled would return null.
        Waits.until(() -> lessons.getChildCount() > row);
        lessons.getChildAt(row).performClick();
        // started() takes the Intent that the row tap queued and builds its activity. The cast
        // fails if the row opened some other screen.
        return (DaoXueClassActivity) ParentScreens.started();
    }

    /**
     * Scans guiding_answers in table order and returns the first row for the lesson's curricula_id
     * from student 31. It returns null until a submission is stored, so tests use it both to wait
     * for a submit and to assert that none happened.
     */
    private static JsonObject answerOf(int curriculaId) {
        for (JsonElement element : K12Server.table("guiding_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("curricula_id").getAsInt() == curriculaId && answer.get("student_id").getAsInt() == 31) {
                return answer;
            }
        }
        return null;
    }

    @Test
    public void answerAndSubmitThenSeeTheAnswers() {
        // Row 1 opens in answering mode, which the label of the top-bar action shows.
        DaoXueClassActivity lesson = openLesson(1);
        TextView action = lesson.findViewById(R.id.normal_topbar_right2);
        assertEquals("提交答案", action.getText().toString());
        // The answer list is looked up again on each poll because it exists only once the lesson
        // content is inflated. Two children means both options of the objective question are
        // bound.
        Waits.until(() -> lesson.findViewById(R.id.id_answer_recycler) != null
                && ((RecyclerView) lesson.findViewById(R.id.id_answer_recycler)).getChildCount() == 2);
        RecyclerView options = lesson.findViewById(R.id.id_answer_recycler);
        // Selects the first option, which the server then stores as "A" for curricula 52.
        options.getChildAt(0).performClick();
        action.performClick();
        // After the submit the same action view switches to its feedback label. Waiting for both
        // the stored row and the label means the screen has handled the server's reply.
        Waits.until(() -> answerOf(52) != null && "问题反馈".equals(action.getText().toString()));
        assertEquals("A", answerOf(52).getAsJsonArray("objective").get(0).getAsJsonObject().get("answer").getAsString());
        TextView right = lesson.findViewById(R.id.tvHtmlParse_one);
        // The right answer is filled in only after the lesson reloads in its viewing mode.
        Waits.until(() -> "A".equals(right.getText().toString()));
    }

    @Test
    public void twoPhotosOfTheSubjectiveAnswerAreUploadedAndSubmitted() throws Exception {
        // Row 3 holds a subjective question that is answered with photos.
        DaoXueClassActivity lesson = openLesson(3);
        Waits.until(() -> lesson.findViewById(R.id.active_img_add) != null);
        // The add tap starts a picker activity. The picker is never built; its result is delivered
        // directly below.
        lesson.findViewById(R.id.active_img_add).performClick();
        ArrayList<String> photos = new ArrayList<>();
        // Writes two real 4x4 JPEG files into the cache, so the upload reads actual image bytes.
        for (String name : new String[]{"kite1.jpg", "kite2.jpg"}) {
            File photo = new File(lesson.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(photo.getPath());
        }
        // receiveResult answers the Intent the add tap queued, as if the picker had returned the
        // two paths under extra_result_selection_path.
        shadowOf(lesson).receiveResult(shadowOf(lesson).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", photos));
        lesson.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(() -> answerOf(54) != null);
        JsonArray subject = answerOf(54).getAsJsonArray("subject");
        assertEquals(2, subject.size());
        // Both stored entries begin with "up" rather than with the cache path the picker returned.
        assertTrue(subject.get(0).getAsString().startsWith("up") && subject.get(1).getAsString().startsWith("up"));
        // The dialog appears only after the submit reply, so it is waited for rather than read at
        // once.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("主观题还未自批，需进行自批方可完成导学。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anUnansweredSubmitIsRefused() {
        DaoXueClassActivity lesson = openLesson(1);
        Waits.until(() -> lesson.findViewById(R.id.id_answer_recycler) != null
                && ((RecyclerView) lesson.findViewById(R.id.id_answer_recycler)).getChildCount() == 2);
        RecyclerView options = lesson.findViewById(R.id.id_answer_recycler);
        // Submits while no option is selected.
        lesson.findViewById(R.id.normal_topbar_right2).performClick();
        // The refusal dialog is shown within the click itself, so it can be read without a wait.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("客观题还未答完，无法\"提交答案\"。",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The refused submit never reached the server, so lesson 52 has no stored answer.
        assertNull(answerOf(52));
    }

    @Test
    public void feedbackOnAnAnsweredLesson() {
        // Row 0 is already answered, so its action opens feedback instead of submitting.
        DaoXueClassActivity lesson = openLesson(0);
        TextView action = lesson.findViewById(R.id.normal_topbar_right2);
        assertEquals("问题反馈", action.getText().toString());
        RecyclerView strip = lesson.findViewById(R.id.rlvBottom);
        // The bottom strip has one item per question, three here. Waiting for its adapter means
        // the lesson data arrived before the feedback dialog is opened.
        Waits.until(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);
        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("第三题看不清");
        // The tijiao button sends the text typed into the dialog, and the server stores it as the
        // feedback of lesson 51's answer.
        dialog.findViewById(R.id.tijiao).performClick();
        Waits.until(() -> "第三题看不清".equals(answerOf(51).get("feedback").getAsString()));
    }

    @Test
    public void readTheMaterialOfALessonNotPublished() {
        // Row 2's lesson is not published, but its material can still be read.
        DaoXueClassActivity lesson = openLesson(2);
        RecyclerView content = lesson.findViewById(R.id.rlvBaseLayout);
        // The header sits inside the content list and is bound only after the load, so the lookup
        // is repeated until it finds the lesson title.
        Waits.until(() -> content.findViewById(R.id.tvHeader) != null
                && "第3课  咏鹅".equals(((TextView) content.findViewById(R.id.tvHeader)).getText().toString()));
        // Expanding the header binds the list of the lesson's resources.
        content.findViewById(R.id.tv_expand).performClick();
        RecyclerView resources = content.findViewById(R.id.dao_xue_header_recycler);
        Waits.until(() -> resources.getChildCount() == 1);
        assertEquals("咏鹅讲解", ParentScreens.text(resources.getChildAt(0)));
        // A tap on a resource first asks for confirmation.
        resources.getChildAt(0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, so the viewer's
        // Intent is queued before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The address extra carries the resource path exactly as stored, a relative path and not a
        // full URL.
        assertEquals("guiding/yonge.docx", viewer.getStringExtra("address"));
    }
}
