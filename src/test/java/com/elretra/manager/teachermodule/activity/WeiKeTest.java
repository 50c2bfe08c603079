/*
 * Covers adding a micro-lesson to one question of a daily exercise, by uploading a video or by
 * entering a link. The static helpers open the exercise menu, pick two generated photos as
 * questions, and walk the two list dialogs that choose a question and a way. WeiKeRecordTest
 * reuses them to reach its recorders. Each test then submits AddWeiKeActivity, waits for it to
 * finish, and checks the new row the local K12Server stored and the marker on the publish screen.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Adding a micro-lesson to a question of a daily exercise: by uploading a video or by a link. */
@RunWith(RobolectricTestRunner.class)
public class WeiKeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The exercises menu, publishing a daily exercise, with two photos (questions) picked. */
    static LianXiPublishDailyActivity openPublishWithPhotos(Application app) throws Exception {
        // The publish screen is not built directly: the menu click starts it, and its intent is
        // taken from the application's started activities.
        LianXiEnterActivity enter = Robolectric.buildActivity(LianXiEnterActivity.class).setup().get();
        enter.findViewById(R.id.lianxi_enter_publish).performClick();
        LianXiPublishDailyActivity publish = Robolectric.buildActivity(LianXiPublishDailyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.publish_daily_pick).performClick();
        // The photo picker is answered with two paths, so the publish screen lists q1.png and
        // q2.png as questions 1 and 2.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_result_selection_path", new ArrayList<>(Arrays.asList(photo(app, "q1.png"), photo(app, "q2.png")))));
        return publish;
    }

    static String photo(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The image is written with the JVM's ImageIO, so the file is a real 300×200 PNG that
        // decoders can read. The returned value is its path.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** 添加微课, then question n (1-based), then the way (0 link, 1 video, 2 without pen, 3 pen). */
    static void chooseWeike(LianXiPublishDailyActivity publish, int question, int way) {
        publish.findViewById(R.id.publish_daily_weike).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, question - 1, question - 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, way, way);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Native graphics: the player shows the video file as its thumbnail (setImageURI), which Robolectric's legacy decoder cannot open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadedVideoBecomesTheMicroLessonOfTheQuestion() throws Exception {
        Sessions.login(app, "teacher01");
        LianXiPublishDailyActivity publish = openPublishWithPhotos(app);
        // Question 2, way 1 asks for a video, so the publish screen starts a picker for result
        // before any lesson screen appears.
        chooseWeike(publish, 2, 1);
        ShadowActivity.IntentForResult pickVideo = shadowOf(publish).getNextStartedActivityForResult();
        // the player shows the file itself as its thumbnail: picture bytes, which Robolectric's decoder can read
        File video = new File(photo(app, "lesson.mp4"));
        // A single path under the picker's selection key answers it, and that path starts
        // AddWeiKeActivity.
        shadowOf(publish).receiveResult(pickVideo.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "extra_result_selection_path", new ArrayList<>(Arrays.asList(video.getPath()))));

        AddWeiKeActivity add = Robolectric.buildActivity(AddWeiKeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("添加微课", text(add, R.id.normal_topbar_title));
        assertEquals("第2题", text(add, R.id.tv_question_num));
        // In video mode the video frame shows and the link field stays hidden. The link test
        // checks the reverse.
        assertEquals(View.VISIBLE, add.findViewById(R.id.fl_video).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.et_url).getVisibility());
        assertEquals(0xFF2E9BF0, WeiKeRecordTest.colour(add, R.id.tv_video_start));
        add.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(add::isFinishing);

        JsonArray weikes = K12Server.table("weikes");
        JsonObject created = weikes.get(weikes.size() - 1).getAsJsonObject();
        // An uploaded video gets source 1 and m3u8 1. Its size is stored as a string equal to the
        // file length in bytes, and its local key keeps the .mp4 ending.
        assertEquals(1, created.get("source").getAsInt());
        assertEquals(1, created.get("m3u8").getAsInt());
        assertEquals(String.valueOf(video.length()), created.get("file_size").getAsString());
        assertTrue(created.get("local_key").getAsString().endsWith(".mp4"));
        // The lesson is tied to its question through a separate relation row that holds the
        // lesson's uuid.
        assertTrue(K12Server.find("weike_question_relations", "weike_uuid", created.get("uuid").getAsString()) != null);
        assertTrue(text(publish, R.id.publish_daily_photos).contains("q2.png（已添加微课）"));
        // Only question 2 gets the marker, so the lesson is attached to the chosen question alone.
        assertTrue(!text(publish, R.id.publish_daily_photos).contains("q1.png（已添加微课）"));
    }

    @Test
    public void anEmptyLinkIsRefusedAndAGivenLinkIsPublished() throws Exception {
        Sessions.login(app, "teacher01");
        LianXiPublishDailyActivity publish = openPublishWithPhotos(app);
        chooseWeike(publish, 1, 0);
        AddWeiKeActivity add = Robolectric.buildActivity(AddWeiKeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.et_url).getVisibility());
        // The row count before submitting is kept to prove that the empty submit stores nothing,
        // and to find the new row afterwards.
        int before = K12Server.table("weikes").size();

        add.findViewById(R.id.normal_topbar_right2).performClick();
        // The snackbar is posted to the main looper, so it is idled before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView snack = add.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("请添加链接地址", snack.getText().toString());
        // With an empty link the submit is refused before any request, so the table size stays the
        // same.
        assertEquals(before, K12Server.table("weikes").size());

        ((EditText) add.findViewById(R.id.et_url)).setText("http://www.edu-platform.example/weike/q1.mp4");
        add.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(add::isFinishing);
        // Exactly one row is appended, so it sits at the old size as index. A link lesson gets
        // source 2 and keeps the URL as typed.
        JsonObject created = K12Server.table("weikes").get(before).getAsJsonObject();
        assertEquals(2, created.get("source").getAsInt());
        assertEquals("http://www.edu-platform.example/weike/q1.mp4", created.get("file_url").getAsString());
        assertTrue(text(publish, R.id.publish_daily_photos).contains("q1.png（已添加微课）"));
    }
}
