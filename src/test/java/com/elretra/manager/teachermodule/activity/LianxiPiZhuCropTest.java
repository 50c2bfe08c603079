/*
 * Covers two teacher flows on Robolectric. First, annotating a student's answer photo from the
 * marking screen, returning the saved image and seeing the server store it as the answer's postil.
 * Second, picking a photo while publishing a daily exercise, cropping it by dragging its four
 * corners, and carrying the cropped file back through each screen's result. touch and stroke build
 * the synthetic gestures both flows use. Activities are never started for real: each is built from
 * the intent its caller queued, and its result is handed back with receiveResult.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.widget.canvasview.PinchZoomCanvasView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Annotating an answer photo from the marking screen, and cropping chosen photos by their corners. */
@RunWith(RobolectricTestRunner.class)
public class LianxiPiZhuCropTest {

    /**
     * Down time and event time are the same instant, giving one single-pointer event at x, y. The
     * event is recycled after dispatch because obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, a move to the midpoint, a move to the end, then up, so the view sees a drag with two
     * movement steps. Equal start and end points give a tap with no movement.
     */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void annotatesTheAnswerPhotoAndTheServerKeepsIt() {
        // Reuses the marking screen opened by LianxiMarkingTest, so the same fixtures and answer
        // apply.
        LianXiPiyueActivity marking = LianxiMarkingTest.openMarking();
        marking.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(marking).getNextStartedActivity();
        assertEquals(111, edit.getIntExtra("REQUEST_CODE", 0));
        // The annotation screen is built from the intent the marking screen queued, after checking
        // its request code of 111.
        LianxiPiZhuActivity screen = Robolectric.buildActivity(LianxiPiZhuActivity.class, edit).setup().get();
        PinchZoomCanvasView canvas = screen.findViewById(R.id.canvas_view);
        // The answer photo loads asynchronously, and its 240-pixel width shows the fixture image
        // has arrived.
        Waits.until(() -> canvas.getDrawable().getBitmap().getWidth() == 240);

        screen.findViewById(R.id.pen_layout).performClick();
        stroke(canvas, 40, 60, 200, 60);
        screen.findViewById(R.id.rectangle_layout).performClick();
        stroke(canvas, 30, 100, 120, 150);
        // Undo removes the rectangle; reset asks for confirmation and then clears the pen line as
        // well.
        screen.findViewById(R.id.icon_undo).performClick();
        screen.findViewById(R.id.icon_reset).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button before checking that the canvas is no longer
        // edited.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(canvas.isEdited());

        screen.findViewById(R.id.move_layout).performClick();
        // A zero-length drag in move mode must leave the canvas unedited.
        stroke(canvas, 10, 10, 10, 10);
        assertFalse(canvas.isEdited());
        screen.findViewById(R.id.pen_layout).performClick();
        stroke(canvas, 40, 60, 200, 60);
        assertTrue(canvas.isEdited());
        screen.findViewById(R.id.text_layout).performClick();
        // In text mode a touch down opens the input bar where the text is typed.
        touch(canvas, MotionEvent.ACTION_DOWN, 60, 120);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.input)).setText("好");
        screen.findViewById(R.id.confirm).performClick();
        screen.findViewById(R.id.finish).performClick();
        assertEquals(2, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("path");
        Bitmap saved = BitmapFactory.decodeFile(path.substring("file://".length()));
        assertEquals(240, saved.getWidth());

        // Passes the annotation result back to the marking screen with the same code 2 that it
        // returned.
        shadowOf(marking).receiveResult(edit, 2, shadowOf(screen).getResultIntent());
        LianxiMarkingTest.markAll(marking);
        marking.findViewById(R.id.next).performClick();
        // Submitting is asynchronous, so this polls the server's answer record until its status
        // reaches 2.
        Waits.until(() -> LianxiMarkingTest.answerOf(31).get("status").getAsInt() == 2);
        String postil = LianxiMarkingTest.answerOf(31).getAsJsonArray("answers").get(0).getAsJsonObject().get("postil").getAsString();
        // The annotated image is uploaded, and the postil stores a name that starts with up and
        // ends in .jpg.
        assertTrue(postil, postil.startsWith("up") && postil.endsWith(".jpg"));
    }

    /** A 240 x 180 photo. */
    private static String photo() throws Exception {
        // A plain light grey JPEG at quality 95, so any size change can be traced to turning or
        // cropping. Each call writes over the same cache file.
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void cropsAChosenPhotoByItsCornersAndTurnsIt() throws Exception {
        com.elretra.manager.Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        LianXiEnterActivity enter = Robolectric.buildActivity(LianXiEnterActivity.class).setup().get();
        // The publish screen is built from the intent the enter screen queued.
        enter.findViewById(R.id.lianxi_enter_publish).performClick();
        LianXiPublishDailyActivity publish = Robolectric.buildActivity(LianXiPublishDailyActivity.class,
                shadowOf(enter).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.publish_daily_pick).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo());
        // The picker's answer is faked with the selection-path list the publish screen reads.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", chosen));
        publish.findViewById(R.id.publish_daily_crop).performClick();
        Intent batch = shadowOf(publish).getNextStartedActivity();

        LianXiCaiJianActivity caijian = Robolectric.buildActivity(LianXiCaiJianActivity.class, batch).setup().get();
        // Tapping the only photo in the batch list opens the crop screen.
        Rows.row(Rows.shown((RecyclerView) caijian.findViewById(R.id.recycler), 1), 0).performClick();
        Intent crop = shadowOf(caijian).getNextStartedActivity();
        ScanActivity turning = Robolectric.buildActivity(ScanActivity.class, crop).setup().get();
        ImageView turned = turning.findViewById(R.id.sourceImageView);
        Waits.until(() -> turning.findViewById(R.id.polygonView).getVisibility() == View.VISIBLE);
        turning.findViewById(R.id.turnright).performClick();
        // Turning right swaps the sides, so the 240 x 180 page becomes 180 wide.
        assertEquals(180, ((android.graphics.drawable.BitmapDrawable) turned.getDrawable()).getBitmap().getWidth());
        // the corners follow the turned page: the frame is its size plus the padding
        int padding = (int) turning.getResources().getDimension(R.dimen.opencv_scan_padding);
        // The corner frame surrounds the picture with the padding on each side, so its width
        // follows the turned width of 180.
        assertEquals(180 + 2 * padding, turning.findViewById(R.id.polygonView).getLayoutParams().width);
        turning.findViewById(R.id.tv_cancel).performClick();
        assertTrue(turning.isFinishing());

        // cropped unturned
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, crop).setup().get();
        ImageView source = scan.findViewById(R.id.sourceImageView);
        // Waits for layout so the picture is 240 wide before corners are dragged.
        Waits.until(() -> source.getWidth() == 240);
        // the corners dragged onto the page: 160 x 100 at 40, 40
        View frame = scan.findViewById(R.id.polygonView);
        float pad = scan.getResources().getDimension(R.dimen.opencv_scan_padding);
        // Each row is from-x, from-y, to-x, to-y. Every corner moves 40 pixels inward, giving a
        // quadrilateral from 40 to 200 across and 40 to 140 down, i.e. 160 by 100.
        float[][] corners = {{0, 0, 40, 40}, {240, 0, 200, 40}, {0, 180, 40, 140}, {240, 180, 200, 140}};
        for (float[] c : corners) {
            // Frame coordinates include the padding, so each point is shifted by it.
            stroke(frame, c[0] + pad, c[1] + pad, c[2] + pad, c[3] + pad);
        }
        scan.findViewById(R.id.tv_confirm).performClick();
        // Cropping runs off the main thread, so the result screen starts only after it finishes.
        Waits.until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent result = shadowOf(scan).getNextStartedActivity();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("scannedResult"));
        // Allows the cropped size to differ from 160 by 100 by up to six pixels in each dimension.
        assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), Math.abs(cropped.getWidth() - 160) <= 6 && Math.abs(cropped.getHeight() - 100) <= 6);

        ResultActivity done = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        done.findViewById(R.id.result_confirm).performClick();
        shadowOf(scan).receiveResult(result, Activity.RESULT_OK, shadowOf(done).getResultIntent());
        // Confirming on the result screen finishes the scan screen as well, once its result is
        // received.
        assertTrue(scan.isFinishing());
        shadowOf(caijian).receiveResult(crop, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        caijian.findViewById(R.id.normal_topbar_right2).performClick();
        // The batch screen's top-right button returns code 101 with the cropped paths.
        assertEquals(101, shadowOf(caijian).getResultCode());
        shadowOf(publish).receiveResult(batch, 101, shadowOf(caijian).getResultIntent());
        String shown = ((TextView) publish.findViewById(R.id.publish_daily_photos)).getText().toString();
        // The publish screen now counts one photo, and the original file name no longer appears,
        // so the crop replaced it.
        assertTrue(shown, shown.startsWith("已选择1张图片") && !shown.contains("page.jpg"));
    }
}
