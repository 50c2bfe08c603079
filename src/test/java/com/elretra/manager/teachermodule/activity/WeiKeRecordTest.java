/*
 * Drives the two micro-lesson recorders that publishing a daily exercise opens:
 * BLERecordWithoutPenActivity for finger drawing and BLECoreVideoRecordActivity for the smart pen.
 * Each test reaches the recorder through the helpers in WeiKeTest, records strokes, saves, and
 * reads the JSON stroke file named in the release intent. The finger test goes on to publish
 * through the local K12Server and checks the stored row and file. The pen test binds a Robolectric
 * BLECoreService, answers the pen search screen, and feeds points and connection states. The
 * button-colour checks run under native graphics so real bitmaps can be sampled.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvarel.blecore.model.DeviceObject;
import com.alvarel.blecore.services.BLECoreService;
import com.alvarel.blecore.symbol.BatteryState;
import com.alvarel.blecore.symbol.ConnectState;
import com.alvarel.blecore.views.MultipleCanvasView;
import com.alvarel.blecore.views.PainterCursorView;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Recording a micro-lesson over a question photo, with the finger or with the smart pen. */
@RunWith(RobolectricTestRunner.class)
public class WeiKeRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Down time and event time are both the current uptime, and meta state is 0. The event is
     * recycled after dispatch because obtain() takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, as Robolectric's shadow
     * records it. The tests use it to tell which mipmap a button shows.
     */
    private static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A button's picture (a bitmap): its colour near the top, or 0 when its middle row holds no word in another colour. */
    static int colour(Activity activity, int id) {
        Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        // Example: on a 60×60 bitmap the fill is read at (30, 10), and the middle row y = 30 is
        // scanned. Any pixel there that differs from the fill returns the fill colour.
        int fill = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 6);
        for (int x = 0; x < picture.getWidth(); x++) {
            if (picture.getPixel(x, picture.getHeight() / 2) != fill) return fill;
        }
        return 0;
    }

    /** The stroke commands of the recording's text file. */
    private static JsonArray commands(Intent release) throws Exception {
        // The recorder writes its strokes as a UTF-8 JSON text file whose path travels in the
        // release intent. The top-level object carries a "commands" array.
        String json = new String(Files.readAllBytes(new File(release.getStringExtra("VIDEO_RECORD_FILE_TXT_PATH")).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("commands");
    }

    @Test
    public void fingerStrokesAreRecordedOverThePhotoAndTheResultIsUploaded() throws Exception {
        Sessions.login(app, "teacher01");
        LianXiPublishDailyActivity publish = WeiKeTest.openPublishWithPhotos(app);
        // Question 1, way 2 opens the recorder without pen, so the next started intent builds
        // BLERecordWithoutPenActivity.
        WeiKeTest.chooseWeike(publish, 1, 2);
        BLERecordWithoutPenActivity recorder = Robolectric.buildActivity(BLERecordWithoutPenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        MultipleCanvasView canvas = recorder.findViewById(R.id.mPenCanvasView);
        // Only question 1's photo is loaded into the canvas, even though two photos were picked.
        assertEquals(1, canvas.getPhotoViews().size());

        // Scrolling down before recording starts only shows a toast. The scroll asserted later
        // happens after recording began.
        recorder.findViewById(R.id.mIV_down_Set).performClick();
        assertEquals("未开始录制", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.mIV_Rec_Set).performClick();
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        // Once recording starts, the record button switches to its recording mipmap.
        assertEquals(R.mipmap.rec_btn_recording, drawable(recorder, R.id.mIV_Rec_Set));

        View container = recorder.findViewById(R.id.mFL_PainterContainer);
        // One down, two moves and an up on the painter container make a single stroke. The saved
        // command for it holds three points, the second with the first move's x of 60.
        touch(container, MotionEvent.ACTION_DOWN, 20, 30);
        touch(container, MotionEvent.ACTION_MOVE, 60, 70);
        touch(container, MotionEvent.ACTION_MOVE, 90, 80);
        touch(container, MotionEvent.ACTION_UP, 90, 80);
        // Child 1 of the painter container is the cursor view, and it follows the last touched x,
        // 90.
        PainterCursorView cursor = (PainterCursorView) ((ViewGroup) container).getChildAt(1);
        assertEquals(90, cursor.cursorX);
        recorder.findViewById(R.id.mIV_down_Set).performClick();
        // With recording on, one press of the down button scrolls the first photo by 100 dp.
        assertEquals(Utils.dp2px(app, 100), canvas.getPhotoViews().get(0).getScrollY());

        // Saving starts the release screen with type 100 and the question number as a string, "1"
        // here. It also passes the sound, image and background image paths, and each file must
        // hold data.
        recorder.findViewById(R.id.mIV_Record_Save).performClick();
        Intent release = shadowOf(app).getNextStartedActivity();
        assertEquals(ReleaseWeiKeChengActivity.class.getName(), release.getComponent().getClassName());
        assertEquals(100, release.getIntExtra("type", 0));
        assertEquals("1", release.getStringExtra("number"));
        for (String key : new String[]{"VIDEO_RECORD_FILE_MP3_PATH", "VIDEO_RECORD_FILE_IMAGE_PATH", "VIDEO_RECORD_FILE_BGIMAGE_PATH"}) {
            assertTrue(key, new File(release.getStringExtra(key)).length() > 0);
        }
        JsonArray points = commands(release).get(0).getAsJsonObject().getAsJsonObject("detail").getAsJsonArray("data");
        assertEquals(3, points.size());
        assertEquals(60, points.get(1).getAsJsonObject().get("x").getAsInt());

        // Publishing happens on the release screen's right top-bar button. The test waits for it
        // to finish, because the upload runs asynchronously against the local server.
        ReleaseWeiKeChengActivity publishRecording = Robolectric.buildActivity(ReleaseWeiKeChengActivity.class, release).setup().get();
        publishRecording.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(publishRecording::isFinishing);
        JsonArray weikes = K12Server.table("weikes");
        // The newest row is the last one in the table. Source 0 marks a recording, beside 1 for an
        // uploaded video and 2 for a link in WeiKeTest.
        JsonObject created = weikes.get(weikes.size() - 1).getAsJsonObject();
        assertEquals(0, created.get("source").getAsInt());
        String fileKey = created.get("file_key").getAsString();
        // The uploaded stroke file is fetched back from the server by its key to confirm its
        // commands were stored as pencil strokes.
        String stored = new String(new java.net.URL(K12Server.url() + "/files/" + fileKey).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(stored.contains("\"order\":\"Pencil\""));
        assertTrue(!created.get("voice_key").getAsString().isEmpty());
        assertTrue(!created.get("question_img_key").getAsString().isEmpty());
        // The publish screen marks only the question that got the lesson, here q1.png.
        assertTrue(((android.widget.TextView) publish.findViewById(R.id.publish_daily_photos)).getText().toString().contains("q1.png（已添加微课）"));
    }

    /** Native graphics: Robolectric's legacy decoder makes a picture even of a missing file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aQuestionPhotoThatCannotBeReadStillLetsTheRecordingBeSaved() throws Exception {
        Sessions.login(app, "teacher01");
        LianXiPublishDailyActivity publish = WeiKeTest.openPublishWithPhotos(app);
        // The photo is deleted after being picked, so the recorder must open and save with an
        // unreadable background. The assert confirms the file existed.
        assertTrue(new File(app.getCacheDir(), "q1.png").delete());
        WeiKeTest.chooseWeike(publish, 1, 2);
        BLERecordWithoutPenActivity recorder = Robolectric.buildActivity(BLERecordWithoutPenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        recorder.findViewById(R.id.mIV_Rec_Set).performClick();
        recorder.findViewById(R.id.mIV_Record_Save).performClick();
        assertEquals(ReleaseWeiKeChengActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theButtonsShowTheirPicturesAndRecordingTurnsRed() throws Exception {
        Sessions.login(app, "teacher01");
        WeiKeTest.chooseWeike(WeiKeTest.openPublishWithPhotos(app), 1, 2);
        BLERecordWithoutPenActivity recorder = Robolectric.buildActivity(BLERecordWithoutPenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        int[] buttons = {R.id.mIV_Color_Set, R.id.mIV_Weight_Set, R.id.mIV_Rec_Set, R.id.mIV_up_Set, R.id.mIV_down_Set, R.id.mIV_Record_Save};
        // Colours are matched by index with the button ids above. The record button is grey until
        // recording starts, then red.
        int[] colours = {0xFF000000, 0xFF555555, 0xFF9E9E9E, 0xFF26A69A, 0xFF00796B, 0xFF2E9BF0};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(colours[i], colour(recorder, buttons[i]));
        }
        recorder.findViewById(R.id.mIV_Rec_Set).performClick();
        assertEquals(0xFFF44336, colour(recorder, R.id.mIV_Rec_Set));
    }

    @Test
    public void penPointsDrawOnTheCanvasAndPenStatesShow() throws Exception {
        Sessions.login(app, "teacher01");
        // The pen service runs in the test, and any bind to BLECoreService gets its binder, so the
        // recorder talks to this instance.
        BLECoreService pen = Robolectric.setupService(BLECoreService.class);
        pen.addNearbyDevice(new DeviceObject("K12 Pen", "00:11:22:33:44:55"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BLECoreService.class),
                new ComponentName(app, BLECoreService.class), pen.onBind(null));
        LianXiPublishDailyActivity publish = WeiKeTest.openPublishWithPhotos(app);
        // Question 2, way 3 opens the pen recorder. That is why the saved number is "2".
        WeiKeTest.chooseWeike(publish, 2, 3);
        ActivityController<BLECoreVideoRecordActivity> controller = Robolectric.buildActivity(BLECoreVideoRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        BLECoreVideoRecordActivity recorder = controller.get();
        recorder.findViewById(R.id.mIV_Rec_Set).performClick();
        // Recording is refused with a toast until a pen has connected.
        assertEquals("请先连接智能笔", ShadowToast.getTextOfLatestToast());

        // the service is bound, then the pen search opens; the recorder waits behind it
        AtomicReference<ShadowActivity.IntentForResult> found = new AtomicReference<>();
        Waits.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(recorder).getNextStartedActivityForResult();
            // Other activities started for result are skipped; only request code 2001 is taken as
            // the pen search.
            if (next != null && next.requestCode == 2001) {
                found.set(next);
            }
            return found.get() != null;
        });
        ShadowActivity.IntentForResult search = found.get();
        // The recorder is paused while the search screen is in front, then resumed after it
        // receives the search result, matching the real lifecycle order.
        controller.pause();
        BLECorePenSearchActivity searchScreen = Robolectric.buildActivity(BLECorePenSearchActivity.class, search.intent).setup().get();
        android.widget.ListView pens = searchScreen.findViewById(R.id.lv_pen_devices);
        // Picking list item 0, the only nearby pen added above, sets the search screen's result
        // code and intent, which are handed back unchanged.
        pens.performItemClick(null, 0, 0);
        shadowOf(recorder).receiveResult(search.intent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        controller.resume();

        pen.reportConnectState(ConnectState.PEN_INIT_COMPLETE);
        Waits.until(() -> "智能笔已连接".equals(ShadowToast.getTextOfLatestToast()));
        // A finished pen init shows a toast and swaps the pen button to its linked mipmap.
        assertEquals(R.mipmap.rec_btn_pen_linking, drawable(recorder, R.id.mIV_Pen_Set));

        // This pen-up point with low battery only moves the cursor and warns. The asserts fit a
        // page of 2100 by 2970 pen units: 1050 maps to half the canvas width, 210 to a tenth, and
        // 594 to a fifth of the height.
        pen.reportPoint(1050, 1485, false, BatteryState.LOW);
        Waits.until(() -> "智能笔电量低，请及时充电".equals(ShadowToast.getTextOfLatestToast()));
        MultipleCanvasView canvas = recorder.findViewById(R.id.mPenCanvasView);
        PainterCursorView cursor = (PainterCursorView) ((ViewGroup) recorder.findViewById(R.id.mFL_PainterContainer)).getChildAt(1);
        assertEquals(canvas.getCanvasWidth() / 2, cursor.x);

        recorder.findViewById(R.id.mIV_Rec_Set).performClick();
        // Two pen-down points followed by a pen-up point are reported. Only the two pen-down
        // points end up in the saved stroke, the first at a tenth of the width.
        pen.reportPoint(210, 297, true, BatteryState.NORMAL);
        pen.reportPoint(420, 594, true, BatteryState.NORMAL);
        pen.reportPoint(420, 594, false, BatteryState.NORMAL);
        // The points are handled asynchronously, so the test waits until the cursor is lifted at
        // the last point's height.
        Waits.until(() -> !cursor.penDown && cursor.y == canvas.getCanvasHeight() / 5);
        pen.reportConnectState(ConnectState.DISCONNECTED);
        Waits.until(() -> "智能笔已断开".equals(ShadowToast.getTextOfLatestToast()));
        // A disconnect shows a toast and switches the pen button back to its unlinked mipmap.
        // Saving still works afterwards.
        assertEquals(R.mipmap.rec_btn_pen_dislink, drawable(recorder, R.id.mIV_Pen_Set));

        recorder.findViewById(R.id.mIV_Record_Save).performClick();
        Intent release = shadowOf(app).getNextStartedActivity();
        JsonArray points = commands(release).get(0).getAsJsonObject().getAsJsonObject("detail").getAsJsonArray("data");
        assertEquals(2, points.size());
        assertEquals(canvas.getCanvasWidth() / 10, points.get(0).getAsJsonObject().get("x").getAsInt());
        assertEquals("2", release.getStringExtra("number"));
    }
}
