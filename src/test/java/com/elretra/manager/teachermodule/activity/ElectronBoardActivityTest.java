/*
 * Tests the electronic class board and the screens its menu opens: billboards, class style and
 * conduct posts, dormitory pages and notices, and screenshots. board() logs in and waits for the
 * class name, open() clicks a menu item and builds the started screen through
 * JiaXiaoNeiIndexActivityTest.opened, and option() clicks an entry of the newest dialog by its
 * text. Screens that return a result are opened, driven, and their result code and intent are then
 * handed to the calling screen with receiveResult, using the intent peeked before the screen was
 * built. Each test checks both what the views show and what the K12Server tables hold afterwards.
 */
package com.elretra.manager.teachermodule.activity;

import static com.elretra.manager.teachermodule.activity.JiaXiaoNeiIndexActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The electronic class board of the management menu and the class-card screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ElectronBoardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ElectronBoardActivity board() {
        Sessions.login(app, "teacher01");
        ElectronBoardActivity board = Robolectric.buildActivity(ElectronBoardActivity.class).setup().visible().get();
        // The class name is filled in only once the board's data has loaded, so returning after
        // this wait lets tests read the announcement list straight away.
        Waits.until(() -> ((TextView) board.findViewById(R.id.tv_class_name)).getText().toString().equals("三年级(1)班"));
        return board;
    }

    /** The screen a menu item of the board opens. */
    private <T extends Activity> T open(ElectronBoardActivity board, int item, Class<T> type) {
        board.findViewById(item).performClick();
        return opened(app, type);
    }

    /**
     * Collects every view in the newest dialog whose text matches and clicks the first; with no
     * match, get(0) throws and the test fails there.
     */
    private static void option(String text) {
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        options.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void theClassAnnouncementsListAndTheirAuthorDeletesOne() {
        ElectronBoardActivity board = board();
        RecyclerView list = Rows.shown(board.findViewById(R.id.lianxi_index_rv), 3);
        // Rows.text joins a row's texts with "|", and the pattern drops a last field that contains
        // a hyphen, the time, so only author, delete label, title and class are compared; for
        // example "a|b|c|d|x-y" becomes "a|b|c|d".
        assertEquals("王老师|删除|秋游通知|三年级(1)班", Rows.text(Rows.row(list, 1)).replaceFirst("\\|[^|]*-[^|]*$", ""));
        // Row 0 hides its delete button, while row 2's is used below to delete.
        assertEquals(View.GONE, Rows.row(list, 0).findViewById(R.id.tv_delet_btn).getVisibility());
        // Row 2's time field shows the always-shown label instead of a time.
        assertEquals("一直显示", ((TextView) Rows.row(list, 2).findViewById(R.id.tv_time)).getText().toString());

        Rows.row(list, 2).findViewById(R.id.tv_delet_btn).performClick();
        // Deleting from this class only drops the list to two rows and removes notice id 1 from
        // the stored table.
        option("从本班删除");
        Rows.shown(list, 2);
        assertNull(K12Server.find("classcard_notices", "id", 1));
    }

    @Test
    public void noAnnouncementsShowTheEmptyViewAndAFailedLoadTheErrorView() {
        ElectronBoardActivity board = board();
        Rows.shown(board.findViewById(R.id.lianxi_index_rv), 3);
        MultiStateView state = board.findViewById(R.id.lianxi_index_mv);
        // After the reset the refresh fails and the view turns to error; the test then logs in
        // again before it retries.
        K12Server.reset();
        ((MaterialRefreshLayout) board.findViewById(R.id.ketang_list_refresh)).autoRefresh();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
        Sessions.login(app, "teacher01");
        // Removing the first element until none remain empties the table the server reads, so the
        // retry gets an empty list.
        while (K12Server.table("classcard_notices").size() > 0) {
            K12Server.table("classcard_notices").remove(0);
        }
        // Tapping the error view reloads, and with no notices left the state view must settle on
        // empty rather than error.
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void billboardPostsListDeleteAndAPostWithAPictureGoesToTheChosenDevice() throws Exception {
        ElectronBoardActivity board = board();
        BillboardsActivity billboards = open(board, R.id.tv_billboard, BillboardsActivity.class);
        RecyclerView list = Rows.shown(billboards.findViewById(R.id.Recycler), 2);
        assertEquals("运动会精彩瞬间|2024-03-05|删除", Rows.text(Rows.row(list, 0)));
        Rows.row(list, 0).findViewById(R.id.tv_delet_btn).performClick();
        Rows.shown(list, 1);
        assertNull(K12Server.find("billboards", "id", 2));

        // The three bytes only make a real file exist at the path handed back as the picker's
        // selection.
        File picture = new File(app.getCacheDir(), "class.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        billboards.findViewById(R.id.normal_topbar_right2).performClick();
        option("选择图片");
        // The picker intent is taken off the queue here, which leaves the next started intent as
        // the send screen's.
        Intent picker = shadowOf(app).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(billboards).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        // the screen clears its list after starting the next one; a device has copied the extras by
        // then, which Robolectric does not, so the picture goes in again as the screen put it
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SendBillboardsActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("file://" + picture.getPath());
        SendBillboardsActivity send = Robolectric.buildActivity(SendBillboardsActivity.class,
                new Intent(next).putStringArrayListExtra("imgLists", chosen)).setup().visible().get();
        ((EditText) send.findViewById(R.id.etInput)).setText("班级新风貌");

        // the device tree and the dormitory devices load as the screen opens
        Waits.until(() -> org.robolectric.util.ReflectionHelpers.getField(send, "deviceObject") != null
                && org.robolectric.util.ReflectionHelpers.getField(send, "classCardObject") != null);
        send.findViewById(R.id.rl_select_calss).performClick();
        // Peeking keeps the chooser's intent for receiveResult, because opened() takes it off the
        // queue with getNextStartedActivity.
        Intent pick = shadowOf(app).peekNextStartedActivity();
        SelectBillboardsDeviceActivity devices = opened(app, SelectBillboardsDeviceActivity.class);
        RecyclerView grades = Rows.shown(devices.findViewById(R.id.rv_class), 1);
        // Ticking the only grade selects its class cards, and row 1 of the dormitory list adds one
        // dormitory device.
        Rows.row(grades, 0).findViewById(R.id.ll_select).performClick();
        RecyclerView dormitories = Rows.shown(devices.findViewById(R.id.rv_hostel), 2);
        Rows.row(dormitories, 1).performClick();
        devices.findViewById(R.id.normal_topbar_right2).performClick();
        shadowOf(send).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // The chosen targets come back joined with "·": the two class cards, then the dormitory
        // device.
        assertEquals("三年级(1)班·三年级(2)班·2号宿舍楼班牌", ((TextView) send.findViewById(R.id.tv_class_name)).getText().toString());

        send.findViewById(R.id.rl_select_time).performClick();
        Intent when = shadowOf(app).peekNextStartedActivity();
        AnnouncementTimeActivity time = opened(app, AnnouncementTimeActivity.class);
        // The always-shown option is chosen before confirming the time screen, whose result goes
        // back to the send screen the same way as the device choice.
        time.findViewById(R.id.rb_always).performClick();
        time.findViewById(R.id.normal_topbar_right2).performClick();
        shadowOf(send).receiveResult(when, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());

        send.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(send::isFinishing);
        // The new post is found under id 2, the id freed by the delete above.
        JsonObject post = K12Server.find("billboards", "id", 2);
        assertEquals("班级新风貌", post.get("title").getAsString());
        // The stored target list holds the card of each chosen class followed by the dormitory
        // device.
        assertEquals("[\"CC301\",\"CC302\",\"DM2\"]", post.get("classcard_ids").toString());
        assertEquals(1, post.getAsJsonArray("pic_urls").size());
        // Back on the billboard list the new post brings the rows to two again and shows first.
        Rows.shown(list, 2);
        assertEquals("班级新风貌", Rows.text(Rows.row(list, 0)).split("\\|")[0]);
    }

    @Test
    public void aJpegPictureToPostShowsAsAPictureNotAVideo() {
        Sessions.login(app, "teacher01");
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("file://" + new File(app.getCacheDir(), "class.jpeg").getPath());
        SendBillboardsActivity send = Robolectric.buildActivity(SendBillboardsActivity.class,
                new Intent(app, SendBillboardsActivity.class).putStringArrayListExtra("imgLists", chosen)).setup().visible().get();
        // The file behind this path is never written; only its extension matters for how the
        // preview treats it.
        View picture = Rows.row(Rows.shown(send.findViewById(R.id.rlvImg), 2), 0);
        // The play icon stays hidden, so a .jpeg path is shown as a picture and not as a video.
        assertEquals(View.GONE, picture.findViewById(R.id.img_play).getVisibility());
    }

    @Test
    public void classStyleAndConductPostsListAndDelete() {
        ElectronBoardActivity board = board();
        NormativeStudentsActivity style = open(board, R.id.tv_class_style, NormativeStudentsActivity.class);
        // The topbar title puts the class name in front of the class-style label.
        assertEquals("三年级(1)班班级风采", ((TextView) style.findViewById(R.id.normal_topbar_title)).getText().toString());
        RecyclerView list = Rows.shown(style.findViewById(R.id.recycler_view), 2);
        assertEquals("2024-03-06|删除|我们班获得卫生流动红旗", Rows.text(Rows.row(list, 0)));
        // The button with the delete label is tv_edit; clicking it removes post id 2 and leaves
        // one row.
        Rows.row(list, 0).findViewById(R.id.tv_edit).performClick();
        Rows.shown(list, 1);
        assertNull(K12Server.find("class_styles", "id", 2));

        // The same screen class opened from the conduct item lists conduct posts instead.
        NormativeStudentsActivity conduct = open(board, R.id.tv_conduct, NormativeStudentsActivity.class);
        RecyclerView conducts = Rows.shown(conduct.findViewById(R.id.recycler_view), 1);
        assertEquals("2024-03-04|删除|李小明：乐于助人，主动打扫教室", Rows.text(Rows.row(conducts, 0)));
    }

    @Test
    public void theDormitoryTabsPerBuildingAndItsNoticesList() {
        ElectronBoardActivity board = board();
        KManagementActivity dormitory = open(board, R.id.tv_hostel, KManagementActivity.class);
        ViewPager pages = dormitory.findViewById(R.id.view_pager);
        // Pages exist only after the building data arrives and the adapter builds them, so page
        // titles and floor rows are read after this wait.
        Waits.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        assertEquals("2号楼", pages.getAdapter().getPageTitle(1));
        ListView floors = pages.getChildAt(0).findViewById(R.id.list_view);
        // Each floor row reads floor number, a wide gap, then signed-in count over total.
        assertEquals("2层    已签到 20/20", floors.getAdapter().getItem(1));

        dormitory.findViewById(R.id.normal_topbar_right2).performClick();
        HostelGongGaoActivity notices = opened(app, HostelGongGaoActivity.class);
        RecyclerView list = Rows.shown(notices.findViewById(R.id.recycler), 3);
        assertEquals("公告|2024-03-04|宿舍安全检查|本周三进行宿舍安全检查，请同学们整理好个人物品。|由 宿管处 编辑",
                Rows.text(Rows.row(list, 1)));
        // the seeded teacher is a dormitory manager: a long press deletes a notice
        Rows.row(list, 1).findViewById(R.id.tv_content).performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed long-press delete leaves two notices and removes id 2 from the stored
        // table.
        Rows.shown(list, 2);
        assertNull(K12Server.find("dormitory_notices", "id", 2));
    }

    @Test
    public void aScreenshotIsAskedForAndShownWhenReady() {
        ElectronBoardActivity board = board();
        ScreenShotActivity shot = open(board, R.id.tv_screenshot, ScreenShotActivity.class);
        // The waiting text shows at once; the finished text and hidden progress bar follow only
        // when the server has the picture.
        assertEquals("正在截屏，请稍候", ((TextView) shot.findViewById(R.id.t1)).getText().toString());
        Waits.until(() -> ((TextView) shot.findViewById(R.id.t1)).getText().toString().equals("截屏完成"));
        assertEquals(View.GONE, shot.findViewById(R.id.psgBar).getVisibility());
        // Once the screenshot is served, the stored request for class 301 no longer reads as
        // asked.
        assertEquals(false, K12Server.find("screenshots", "class_id", 301).get("asked").getAsBoolean());
    }
}
