/*
 * Robolectric tests for the list of the teacher's own repair requests on the repairs screen. The
 * first test reaches that screen from the home screen's mine tab, checks the three states shown in
 * the rows, and withdraws the one pending request through a confirm dialog. It then checks both
 * the row and the stored status. The second test breaks loading with K12Server.reset() to reach
 * the error view, then retries it against data that has no requests for this user, which gives the
 * empty view.
 */
package com.elretra.manager.teachermodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.activity.BaoxiuIndexActivity;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyBaoxiuFragmentTest {
    /**
     * Application context, used for the login and for reading the activity start made from the
     * home screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Found by type among the activity's fragments; get() throws NoSuchElementException if it is
     * not attached.
     */
    private static MyBaoxiuFragment myRepairs(BaoxiuIndexActivity repairs) {
        return (MyBaoxiuFragment) repairs.getSupportFragmentManager().getFragments().stream()
                .filter(MyBaoxiuFragment.class::isInstance).findFirst().get();
    }

    private static String shown(RecyclerView list, int position) {
        // Each timestamp of the form four digits 年, two digits 月, two digits 日, a space and HH:MM
        // becomes "T", so the expected strings carry no clock times.
        return Rows.text(Rows.row(list, position)).replaceAll("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}", "T");
    }

    @Test
    public void theMineTabOpensMyRequestsWithTheirStatesAndAPendingOneCanBeWithdrawn() {
        Sessions.login(app, "teacher01");
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        // Opens the mine tab; its repairs entry is created afterwards, hence the wait below.
        home.findViewById(R.id.myInfoLayout).performClick();
        Waits.until(() -> home.findViewById(R.id.mine_repair) != null);
        home.findViewById(R.id.mine_repair).performClick();
        // The start made by the repairs entry is read from the application's record and must name
        // BaoxiuIndexActivity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BaoxiuIndexActivity.class.getName(), open.getComponent().getClassName());
        BaoxiuIndexActivity repairs = Robolectric.buildActivity(BaoxiuIndexActivity.class, open).setup().visible().get();

        // Three own requests are expected: one done, one in progress, one pending.
        RecyclerView list = Rows.shown(myRepairs(repairs).getView().findViewById(R.id.myqingjia_rv), 3);
        assertEquals("T|已完成|教师休息室饮水机不出水|审核人 ：孙主任|孙主任|T|已更换水泵", shown(list, 0));
        assertEquals("T|处理中|紧急|三年级(1)班黑板灯闪烁|审核人 ：孙主任|孙主任|T|明天上午维修", shown(list, 1));
        // Only the pending row offers the withdraw and edit actions.
        assertEquals("T|待处理|办公室打印机卡纸|审核人 ：孙主任|↶|撤销|✎|编辑", shown(list, 2));

        // Action 1 of the pending row is withdraw, which first asks for confirmation.
        Rows.row(list, 2).findViewById(R.id.item_mybaoxiu_operate_1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认撤销本次报修？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once withdrawn, the row shows "已撤销" and no actions.
        Waits.until(() -> shown(list, 2).equals("T|已撤销|办公室打印机卡纸|审核人 ：孙主任"));
        // Record 13 is the withdrawn request; its stored status becomes 0.
        assertEquals(0, K12Server.find("repairs", "manage_repair_id", 13).get("status").getAsInt());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndAnEmptyListTheEmptyView() {
        Sessions.login(app, "teacher01");
        BaoxiuIndexActivity repairs = Robolectric.buildActivity(BaoxiuIndexActivity.class).setup().visible().get();
        MyBaoxiuFragment mine = myRepairs(repairs);
        // Waits for the first load so that the refresh below is a fresh request.
        Rows.shown(mine.getView().findViewById(R.id.myqingjia_rv), 3);
        MultiStateView state = mine.getView().findViewById(R.id.myqingjia_mv);
        MaterialRefreshLayout refresh = mine.getView().findViewById(R.id.myqingjia_refresh);

        // After the reset, the refresh is expected to end in the ERROR state.
        K12Server.reset();
        refresh.autoRefresh();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);

        // Logs in again before the retry.
        Sessions.login(app, "teacher01");
        // Every stored request gets teacher_id 12, so the retry finds none for teacher01, as the
        // EMPTY state below shows.
        K12Server.table("repairs").forEach(r -> r.getAsJsonObject().addProperty("teacher_id", 12));
        // A click on the error view retries the load.
        state.getView(MultiStateView.ViewState.ERROR).performClick();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        // The empty view shows "暂无报修".
        assertEquals("暂无报修", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());
    }
}
