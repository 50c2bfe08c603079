/*
 * Tests the publish screen opened from either notice list or from a notice's detail, and the
 * recording and vote screens it uses. choose() reads the pending intent, builds the chooser, ticks
 * a row, confirms and hands the chooser's result back to the publish screen, which is how every
 * target choice here reaches the form. Each test submits through the topbar button and then checks
 * the stored noticep or noticet rows and, where a list or detail is open, that it shows the
 * change. The last two tests check edge cases: an empty submit, a recording stopped by confirming,
 * a choice ticked twice, and a vote maximum too large for an int.
 */
package com.elretra.manager.teachermodule.activity;

import static com.elretra.manager.teachermodule.activity.JiaXiaoNeiIndexActivityTest.notices;
import static com.elretra.manager.teachermodule.activity.JiaXiaoNeiIndexActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing a notice of either kind from its list, and editing one from its detail. */
@RunWith(RobolectricTestRunner.class)
public class JiaXiaoPublishActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Ticks the row of a choice list (targets, teachers) and hands its result to the publish screen. */
    private void choose(JiaXiaoPublishActivity publish, Class<? extends Activity> type, int row) {
        // Peeking keeps the intent for receiveResult, because opened() then takes it off the
        // queue.
        Intent open = shadowOf(app).peekNextStartedActivity();
        Activity chooser = opened(app, type);
        ListView list = chooser.findViewById(R.id.list_view);
        // The chooser fills its list after a request, so the wait needs more than row items before
        // the click can hit that row.
        Waits.until(() -> list.getAdapter() != null && list.getCount() > row);
        shadowOf(list).performItemClick(row);
        chooser.findViewById(R.id.normal_topbar_right2).performClick();
        shadowOf(publish).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anEmptyNoticeIsRefusedAndANewOneWithAPictureShowsFirstInTheList() throws Exception {
        Sessions.login(app, "teacher01");
        JiaXiaoNeiIndexActivity index = notices(1);
        RecyclerView list = Rows.shown(index.findViewById(R.id.jiaxiao_index_rv), 10);
        index.findViewById(R.id.normal_topbar_right2).performClick();
        JiaXiaoPublishActivity publish = opened(app, JiaXiaoPublishActivity.class);
        assertEquals("家校公告", text(publish, R.id.normal_topbar_title));

        // Publishing with no content is refused: after the main looper runs, the prompt text shows
        // in the screen's window and the table still holds its twelve notices.
        publish.findViewById(R.id.normal_topbar_right2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Rows.text(publish.getWindow().getDecorView()).contains("请填写公告内容"));
        assertEquals(12, K12Server.table("noticep").size());

        ((EditText) publish.findViewById(R.id.jiaxiao_publish_edit_view)).setText("明天下午举行亲子运动会。");
        publish.findViewById(R.id.jiaxiao_publish_target_layout).performClick();
        // Ticking row 0 picks the teacher's class, which the form shows as its target.
        choose(publish, JiaXiaoChooseTargetActivity.class, 0);
        assertEquals("三年级(1)班", text(publish, R.id.jiaxiao_publish_target_classes));

        File picture = new File(app.getCacheDir(), "sports.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        publish.findViewById(R.id.jiaxiao_publish_target_select_img).performClick();
        // The image picker's intent is taken off the queue and answered with the one path written
        // above under the picker's selection extra.
        Intent picker = shadowOf(app).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", paths));

        publish.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(publish::isFinishing);
        // The new notice takes id 13, after the twelve seeded ones, and stores the uploaded file
        // name, not the local path.
        JsonObject added = K12Server.find("noticep", "id", 13);
        assertEquals("明天下午举行亲子运动会。", added.get("content").getAsString());
        assertEquals("[301]", added.get("classes").toString());
        assertEquals("[\"up1.jpg\"]", added.get("resources").toString());
        // The uploaded attachment is recorded with modules_type 4.
        assertEquals("4", K12Server.table("notice_attachments").get(0).getAsJsonObject().get("modules_type").getAsString());
        // The index list reloads after publishing, and its first row becomes the new notice.
        Waits.until(() -> ((TextView) Rows.row(list, 0).findViewById(R.id.item_xiaonei_index_body_text)).getText().toString()
                .equals("明天下午举行亲子运动会。"));
    }

    @Test
    public void theAuthorEditsANoticeFromItsDetail() {
        Sessions.login(app, "teacher01");
        // The detail is built directly with the notice id; the edit label appears only after the
        // detail loads for this author.
        JiaXiaoDetailsActivity detail = org.robolectric.Robolectric.buildActivity(JiaXiaoDetailsActivity.class,
                new Intent().putExtra("id", 1)).setup().visible().get();
        Waits.until(() -> text(detail, R.id.normal_topbar_right2).equals("编辑"));
        detail.findViewById(R.id.normal_topbar_right2).performClick();
        JiaXiaoPublishActivity publish = opened(app, JiaXiaoPublishActivity.class);
        EditText content = publish.findViewById(R.id.jiaxiao_publish_edit_view);
        assertEquals("下周一早上8点举行升旗仪式，请家长提醒孩子穿好校服。", content.getText().toString());

        content.setText("升旗仪式改到下周二早上8点。");
        publish.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(publish::isFinishing);
        assertEquals("升旗仪式改到下周二早上8点。", K12Server.find("noticep", "id", 1).get("content").getAsString());
        // Only the content changes; the stored resources stay as they were before the edit.
        assertEquals("[\"notice/flag.jpg\"]", K12Server.find("noticep", "id", 1).get("resources").toString());
        Waits.until(() -> text(detail, R.id.tv_content).equals("升旗仪式改到下周二早上8点。"));
    }

    @Test
    public void theAuthorEditsASchoolNoticeFromItsDetail() {
        Sessions.login(app, "teacher01");
        XiaoNeiDetailsActivity detail = org.robolectric.Robolectric.buildActivity(XiaoNeiDetailsActivity.class,
                new Intent().putExtra("id", 2)).setup().visible().get();
        Waits.until(() -> text(detail, R.id.normal_topbar_right2).equals("编辑"));
        detail.findViewById(R.id.normal_topbar_right2).performClick();
        JiaXiaoPublishActivity publish = opened(app, JiaXiaoPublishActivity.class);
        EditText content = publish.findViewById(R.id.jiaxiao_publish_edit_view);
        assertEquals("请各位老师周五前提交教学计划。", content.getText().toString());

        content.setText("请各位老师下周一前提交教学计划。");
        publish.findViewById(R.id.jiaxiao_publish_target_layout).performClick();
        // Row 1 of the teacher chooser is picked again for this edit.
        choose(publish, XiaoNeiUserActivity.class, 1);
        publish.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(publish::isFinishing);
        assertEquals("请各位老师下周一前提交教学计划。", K12Server.find("noticet", "id", 2).get("content").getAsString());
        assertEquals("[\"notice/plan.jpg\"]", K12Server.find("noticet", "id", 2).get("resources").toString());
        Waits.until(() -> text(detail, R.id.tv_content).equals("请各位老师下周一前提交教学计划。"));
    }

    @Test
    public void aSchoolNoticeGoesToTheChosenTeacher() {
        Sessions.login(app, "teacher01");
        JiaXiaoNeiIndexActivity index = notices(2);
        RecyclerView list = Rows.shown(index.findViewById(R.id.jiaxiao_index_rv), 3);
        index.findViewById(R.id.normal_topbar_right2).performClick();
        JiaXiaoPublishActivity publish = opened(app, JiaXiaoPublishActivity.class);
        assertEquals("校内通知", text(publish, R.id.normal_topbar_title));
        ((EditText) publish.findViewById(R.id.jiaxiao_publish_edit_view)).setText("请陈老师明天代一节数学课。");
        publish.findViewById(R.id.jiaxiao_publish_target_layout).performClick();
        choose(publish, XiaoNeiUserActivity.class, 1);
        // Row 1 of the teacher chooser is the teacher shown here, and the stored notice later
        // targets teacher id 12.
        assertEquals("陈老师", text(publish, R.id.jiaxiao_publish_target_classes));

        publish.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(publish::isFinishing);
        // The new school notice takes id 4, after the three seeded ones, and the open index list
        // grows to four rows.
        assertEquals("[12]", K12Server.find("noticet", "id", 4).get("teachers").toString());
        Rows.shown(list, 4);
    }

    @Test
    public void finishingWhileRecordingKeepsTheClip() {
        // No login is needed; the recorder runs on its own and returns clips through its result
        // intent.
        RecordAudiosActivity recorder = org.robolectric.Robolectric.buildActivity(RecordAudiosActivity.class).setup().get();
        recorder.findViewById(R.id.tv_record).performClick();
        assertEquals("停止", text(recorder, R.id.tv_record));
        // Confirming while still recording keeps the clip in progress, so the result holds one
        // recording.
        recorder.findViewById(R.id.normal_topbar_right2).performClick();
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(1, ((java.util.List<?>) result.getSerializableExtra("entity")).size());
    }

    @Test
    public void noClassLeftTickedShowsNoneAndAHugeVoteMaximumMeansAll() {
        Sessions.login(app, "teacher01");
        notices(1).findViewById(R.id.normal_topbar_right2).performClick();
        JiaXiaoPublishActivity publish = opened(app, JiaXiaoPublishActivity.class);
        // the class ticked, then unticked
        publish.findViewById(R.id.jiaxiao_publish_target_layout).performClick();
        choose(publish, JiaXiaoChooseTargetActivity.class, 0);
        publish.findViewById(R.id.jiaxiao_publish_target_layout).performClick();
        choose(publish, JiaXiaoChooseTargetActivity.class, 0);
        // Ticking the same class twice unticks it, so the target field is left empty rather than
        // keeping the old name.
        assertEquals("", text(publish, R.id.jiaxiao_publish_target_classes));

        publish.findViewById(R.id.jiaxiao_publish_target_select_vote).performClick();
        Activity vote = opened(app, VoteActivity.class);
        ((EditText) vote.findViewById(R.id.et_vote_options)).setText("周六\n周日");
        ((EditText) vote.findViewById(R.id.et_vote_max)).setText("99999999999");
        vote.findViewById(R.id.normal_topbar_right2).performClick();
        // 99999999999 does not fit in an int, and the vote's maximum ends up as the number of
        // options, two.
        assertEquals(2, ((JiaXiaoPublishModel.VoteEntity) shadowOf(vote).getResultIntent().getSerializableExtra("entity")).getmMaxCount());
    }
}
