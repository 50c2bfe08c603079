/*
 * Walks teacher01 through publishing one growth record with text, a label, two students of the
 * first class and one picture from the device. It then checks the stored rows and how the feed
 * shows the new record. Robolectric only records started intents, so next builds each screen from
 * the intent its caller started. back then hands the finished screen's result to that caller.
 * dialogText reads and dismisses each validation dialog, and withText finds the picker's 完成 button
 * by its text.
 */
package com.elretra.manager.teachermodule.activity;

import static com.elretra.manager.teachermodule.Rows.count;
import static com.elretra.manager.teachermodule.Rows.row;
import static com.elretra.manager.teachermodule.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.MediaPickerActivity;
import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChengZhangJiLuFaBuActivityTest {

    private static String dialogText() {
        // Dismissing after reading keeps a later validation dialog from being confused with this
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return text;
    }

    /** Starts what the activity started last, as the app does. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong target screen fails here, before the activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view under root whose text is text (null if none). */
    private static View withText(View root, String text) {
        // Depth-first: the root is checked before its children, and the first match in child order
        // wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands the result of the finished screen back to the one that asked for it. */
    private static void back(Activity to, Activity from) {
        // Only a finished screen has a result to hand back.
        assertTrue(from.isFinishing());
        // from's own intent tells receiveResult which request this answers. The code and data are
        // what from set before finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void publishesARecordWithAPictureALabelAndTwoStudentsOfOneClass() throws Exception {
        // The publish flow starts from the same loaded feed that is checked at the end.
        ChengZhangJiLuActivity feed = ChengZhangJiLuActivityTest.openFeed(null);
        feed.findViewById(R.id.topbar_right_left).performClick();
        // The + button shows a popup, and its whole content view is clicked to start publishing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ChengZhangJiLuFaBuActivity publish = next(feed, ChengZhangJiLuFaBuActivity.class);

        publish.findViewById(R.id.normal_topbar_right2).performClick();
        // Empty text is the first check, made before label or students.
        assertEquals("个性发展记录内容不能为空", dialogText());
        ((EditText) publish.findViewById(R.id.etInput)).setText("学会了整理书包");

        publish.findViewById(R.id.iconBiaoqian).performClick();
        ChengzhangBiaoqianActivity labels = next(publish, ChengzhangBiaoqianActivity.class);
        RecyclerView labelList = labels.findViewById(R.id.recycler);
        assertEquals("文明礼仪", text(labelList, 0, R.id.tv_num));
        // Picking the first label, 文明礼仪, finishes the label screen, and back delivers it to the
        // publish screen.
        row(labelList, 0).performClick();
        back(publish, labels);
        assertEquals("文明礼仪", ((TextView) publish.findViewById(R.id.tvBiaoQian)).getText().toString());

        publish.findViewById(R.id.normal_topbar_right2).performClick();
        // With text and a label set, a missing student is the next check.
        assertEquals("请选择学生!", dialogText());

        publish.findViewById(R.id.iconstudent).performClick();
        // Choosing students takes two screens: first the classes, then the students of one class.
        CZJLStudentListActivity classes = next(publish, CZJLStudentListActivity.class);
        RecyclerView classList = classes.findViewById(R.id.recycler);
        Waits.until(() -> count(classList) == 2);
        row(classList, 0).performClick();
        CZJLStuDetailListActivity students = next(classes, CZJLStuDetailListActivity.class);
        RecyclerView studentList = students.findViewById(R.id.recycler);
        Waits.until(() -> count(studentList) == 3);
        row(studentList, 0).performClick();
        row(studentList, 1).performClick();
        students.findViewById(R.id.normal_topbar_right2).performClick();
        back(classes, students);
        // The first class's row counts its two ticked students.
        assertEquals("已选择2名学生", text(classList, 0, R.id.tv_num));
        // Students may come from one class only. With picks in the first class, tapping the second
        // shows a toast and starts nothing, as the null intent shows.
        row(classList, 1).performClick();
        assertEquals("当前已选择学生，请取消其他已选班级学生", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(classes).getNextStartedActivity());
        classes.findViewById(R.id.normal_topbar_right2).performClick();
        back(publish, classes);
        assertEquals("2人", ((TextView) publish.findViewById(R.id.tv_num)).getText().toString());

        // the device holds two pictures; the picker ticks the second and confirms with 完成 in its bar
        for (String name : new String[]{"desk.jpg", "bag.jpg"}) {
            // Each picture is inserted into the media store through the content resolver, then a
            // JPEG is written into it, so the picker lists two images.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            try (OutputStream out = publish.getContentResolver().openOutputStream(
                    publish.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                // The 40x20 size gives a width twice the height, the ratio checked on the pager's
                // photo at the end.
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        publish.findViewById(R.id.iconImg).performClick();
        MediaPickerActivity picker = next(publish, MediaPickerActivity.class);
        ListView pictures = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pictures.getCount());
        // Position 1 ticks the second picture.
        pictures.performItemClick(pictures.getChildAt(1), 1, 2);
        View done = withText(picker.getWindow().getDecorView(), "完成");
        int[] doneAt = new int[2];
        int[] listAt = new int[2];
        done.getLocationOnScreen(doneAt);
        pictures.getLocationOnScreen(listAt);
        // The list must start at or below the bottom of 完成, so the button sits above the list and
        // does not cover it.
        assertTrue(listAt[1] >= doneAt[1] + done.getHeight());
        done.performClick();
        back(publish, picker);
        // One chosen picture gives one row in the publish screen's image list.
        assertEquals(1, count((RecyclerView) publish.findViewById(R.id.rv_list)));

        publish.findViewById(R.id.normal_topbar_right2).performClick();
        // The screen finishing marks that the publish request is done.
        Waits.until(publish::isFinishing);
        // One row is stored per chosen student, so the text must appear exactly twice. Each row
        // has sub_label_id 11, a picture under the server's /files/up path and student 31 or 32.
        int added = 0;
        for (JsonElement element : K12Server.table("growth_records")) {
            JsonObject record = element.getAsJsonObject();
            if ("学会了整理书包".equals(record.get("content").getAsString())) {
                added++;
                assertEquals(11, record.get("sub_label_id").getAsInt());
                assertTrue(record.get("pics").getAsString().startsWith(K12Server.url() + "/files/up"));
                assertTrue(record.get("student_id").getAsInt() == 31 || record.get("student_id").getAsInt() == 32);
            }
        }
        assertEquals(2, added);

        // the feed shows the new record at once, and its picture opens in the photo pager
        RecyclerView list = feed.findViewById(R.id.czjl_detail_recycler);
        Waits.until(() -> text(list, 0, R.id.detail_czjl_content).endsWith("学会了整理书包"));
        // Tapping the first image in row 0's nested picture list starts the photo pager.
        row((RecyclerView) row(list, 0).findViewById(R.id.img_recycler), 0).performClick();
        PhotoPagerActivity pager = next(feed, PhotoPagerActivity.class);
        ImageView photo = ((ViewPager) pager.findViewById(R.id.images)).getChildAt(0).findViewById(R.id.photoView);
        // Comparing the ratio instead of the exact size still holds if the picture was scaled
        // evenly.
        Waits.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }
}
