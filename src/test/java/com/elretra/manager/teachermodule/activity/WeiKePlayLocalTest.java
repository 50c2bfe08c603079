/*
 * Follows a finished recording from the release screen to local playback. The test writes a small
 * sound file to the cache and starts ReleaseWeiKeChengActivity with the extras a recorder hands
 * over. It checks the question label and the formatted duration, then taps the snapshot. The
 * intent that tap starts builds WeiKePlayLocalActivity, whose player must point at the same local
 * path, begin preparing at once, fall back to its normal state on pause, and close from the back
 * button.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.elretra.manager.Sessions;
import com.elretra.manager.teachermodule.R;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The recorded micro-lesson is played from its local file before it is published. */
@RunWith(RobolectricTestRunner.class)
public class WeiKePlayLocalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTapOnTheSnapshotPlaysTheLocalRecording() throws Exception {
        Sessions.login(app, "teacher01");
        // The recording folder lives in the app cache, so the paths passed on below are real files
        // the activities can check.
        File folder = new File(app.getCacheDir(), "rec");
        folder.mkdirs();
        File sound = new File(folder, "1.mp3");
        // A few bytes are enough here: the test needs an existing, non-empty file at the path. It
        // never checks the audio itself.
        Files.write(sound.toPath(), new byte[]{'R', 'I', 'F', 'F'});
        // Type 100 is the value both recorders send on save, as asserted in WeiKeRecordTest, so
        // this intent matches what a real recording produces.
        Intent fromRecorder = new Intent(app, ReleaseWeiKeChengActivity.class).putExtra("type", 100)
                .putExtra("VIDEO_RECORD_FILE_MP3_PATH", sound.getPath())
                .putExtra("VIDEO_RECORD_FILE_IMAGE_PATH", new File(folder, "1.png").getPath())
                .putExtra("VIDEO_RECORD_TIME", 125000L).putExtra("number", "3");
        ReleaseWeiKeChengActivity release = Robolectric.buildActivity(ReleaseWeiKeChengActivity.class, fromRecorder).setup().get();
        assertEquals("第3题", ((TextView) release.findViewById(R.id.tv_weike_question)).getText().toString());
        // The recording time is in milliseconds: 125000 ms is 125 s, which is 2 min 5 s, shown as
        // "00:02:05".
        assertEquals("00:02:05", ((TextView) release.findViewById(R.id.tv_weike_duration)).getText().toString());
        release.findViewById(R.id.iv_weike_snapshot).performClick();

        // The snapshot tap starts the player through the application, so the next started intent
        // there is the one the tap produced.
        ActivityController<WeiKePlayLocalActivity> controller = Robolectric.buildActivity(WeiKePlayLocalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        WeiKePlayLocalActivity play = controller.get();
        assertEquals("微课播放", ((TextView) play.findViewById(R.id.normal_topbar_title)).getText().toString());
        K12JzvdStd player = play.findViewById(R.id.iv_video_bg);
        // The player's data source is the mp3 path from the recorder extra, unchanged, not a
        // copied or uploaded file.
        assertEquals(sound.getPath(), player.jzDataSource.getCurrentUrl().toString());
        // Preparing right after setup means playback starts without a tap on the player, which is
        // also why its play button stays hidden.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(View.GONE, player.fixedPlayButton.getVisibility());
        // Pausing through the controller drives the activity lifecycle, and the player must return
        // to its normal, stopped state.
        controller.pause();
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        play.findViewById(R.id.normal_topbar_back).performClick();
        assertEquals(true, play.isFinishing());
    }
}
