/*
 * Robolectric tests for the management tab of the repairs screen. Each test logs in as teacher01,
 * builds the repairs activity, moves its pager to page 1 and reads the fragment's list rows as
 * text. The first test drives one request from its row's operate button, through the choice dialog
 * and the reply activity, to the stored record. The reply's result is handed back to the repairs
 * activity by hand. The second test checks paging: one load-more adds an eleventh row, and a
 * further load-more after the last page does not start loading.
 */
package com.elretra.manager.teachermodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.activity.BaoxiuIndexActivity;
import com.elretra.manager.teachermodule.activity.BaoxiuManagerDealActivity;
import com.google.gson.JsonObject;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaoXiuManagerFragmentTest {
    /**
     * Application context, used for the login and for Robolectric's records of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The repairs screen on its "报修管理" tab. */
    private BaoXiuManagerFragment openManagement(BaoxiuIndexActivity repairs) {
        ((ViewPager) repairs.findViewById(R.id.baoxiu_viewpager)).setCurrentItem(1);
        // The fragment is picked out of the fragment manager by type after the switch to page 1;
        // get() throws NoSuchElementException if it is not attached.
        return (BaoXiuManagerFragment) repairs.getSupportFragmentManager().getFragments().stream()
                .filter(BaoXiuManagerFragment.class::isInstance).findFirst().get();
    }

    private static String shown(RecyclerView list, int position) {
        // Each timestamp of the form four digits 年, two digits 月, two digits 日, a space and HH:MM
        // becomes "T", so the expected strings carry no clock times.
        return Rows.text(Rows.row(list, position)).replaceAll("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}", "T");
    }

    @Test
    public void theHandlerSeesTheRequestsAndMarksOneDoneWithAReply() {
        Sessions.login(app, "teacher01");
        BaoxiuIndexActivity repairs = Robolectric.buildActivity(BaoxiuIndexActivity.class).setup().visible().get();
        BaoXiuManagerFragment management = openManagement(repairs);
        // Ten rows are expected on the first page; row 1 carries the extra "紧急" piece, and row 3
        // already shows an earlier reply.
        RecyclerView list = Rows.shown(management.getView().findViewById(R.id.myqingjia_rv), 10);
        assertEquals("钱老师|T|美术教室水管漏水|处理", shown(list, 0));
        assertEquals("赵老师|T|紧急|机房三台电脑无法联网|处理", shown(list, 1));
        assertEquals("赵老师|T|多媒体教室音箱无声|王老师|T|已安排师傅上门|处理", shown(list, 3));

        Rows.row(list, 0).findViewById(R.id.item_baoxiumanager_operate).performClick();
        // Runs the main looper's queued work so the dialog opened by the click exists before
        // ShadowDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 1 of the dialog's list is the choice whose started activity carries the title
        // "已完成", as checked below.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult deal = shadowOf(repairs).getNextStartedActivityForResult();
        assertEquals("已完成", deal.intent.getStringExtra("title"));
        // Robolectric only records the started intent, so the reply activity is built from that
        // intent by hand.
        BaoxiuManagerDealActivity reply = Robolectric.buildActivity(BaoxiuManagerDealActivity.class, deal.intent).setup().get();
        ((EditText) reply.findViewById(R.id.baoxiu_deal_reply)).setText("已更换水管");
        reply.findViewById(R.id.baoxiu_deal_submit).performClick();
        // Hands the reply's result intent to the repairs activity with RESULT_OK; nothing else
        // routes it back in this setup.
        shadowOf(repairs).receiveResult(deal.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());

        // Waits until row 0 has lost its "处理" button and shows "已完成" with the typed reply.
        Waits.until(() -> shown(list, 0).equals("钱老师|已完成|T|美术教室水管漏水|王老师|T|已更换水管"));
        // Record 12 is the request in row 0. Status 2 and a first reply_list entry holding the
        // typed remark show that the submit reached the server.
        JsonObject handled = K12Server.find("repairs", "manage_repair_id", 12);
        assertEquals(2, handled.get("status").getAsInt());
        assertEquals("已更换水管", handled.getAsJsonArray("reply_list").get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void loadingMoreStopsWhenTheServerHasNoMorePages() {
        Sessions.login(app, "teacher01");
        BaoXiuManagerFragment management = openManagement(
                Robolectric.buildActivity(BaoxiuIndexActivity.class).setup().visible().get());
        RecyclerView list = Rows.shown(management.getView().findViewById(R.id.myqingjia_rv), 10);
        MaterialRefreshLayout refresh = management.getView().findViewById(R.id.myqingjia_refresh);

        // Asks for the next page; the list then grows from 10 to 11 rows.
        refresh.autoRefreshLoadMore();
        Rows.shown(list, 11);
        assertEquals("赵老师|T|紧急|三年级(1)班投影仪无法开机|处理", shown(list, 10));
        // The load must finish first; otherwise the second call below would only see the load that
        // is still running.
        Waits.until(() -> !refresh.isLoadingMore());
        refresh.autoRefreshLoadMore();
        // The server has no further page, so a new load-more leaves the layout not loading.
        assertFalse(refresh.isLoadingMore());
    }
}
