/*
 * Checks the student leave screen, whose tabs are web pages. page() picks a tab's web view,
 * loaded() reads the URL it last loaded, and fetch() requests that URL from K12Server with the web
 * view's cookies, so the HTML the page would show can be checked. One test covers the current tab,
 * a deletion posted the way the page's link would post it, and the history tab. It also covers the
 * parent-phone lookup, which ends in a dial intent, and switching classes from the drawer.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.fragment.NestedScrollWebviewFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StuQingJiaIndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tab index is a position among the attached NestedScrollWebviewFragment instances in
     * fragment-manager order; the test uses 0 for the current list and 1 for history.
     */
    private static X5WebView page(StuQingJiaIndexActivity leave, int tab) {
        List<NestedScrollWebviewFragment> pages = leave.getSupportFragmentManager().getFragments().stream()
                .filter(NestedScrollWebviewFragment.class::isInstance).map(NestedScrollWebviewFragment.class::cast)
                .collect(Collectors.toList());
        return pages.get(tab).getView().findViewById(R.id.nested_webview);
    }

    private static String loaded(X5WebView web) {
        // Robolectric's shadow of the inner view records the last URL handed to it; nothing is
        // actually fetched.
        return shadowOf(web.getView()).getLastLoadedUrl();
    }

    /** What the web view gets for a url of the host: the stand-in's answer, with the view's cookies. */
    private static String fetch(String url, String form) throws Exception {
        // Swaps the app's host prefix for K12Server's base URL plus "/". For example, getHostUrl()
        // + "student_leave/del" becomes K12Server.url() + "/student_leave/del".
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(Utils.getHostUrl(), K12Server.url() + "/")).openConnection();
        // Sends the cookie that CookieManager holds for the host, so the server sees the same
        // session as the page.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(Utils.getHostUrl()));
        // A non-null form turns the request into a POST whose UTF-8 body is the form; null sends a
        // plain GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as UTF-8. An error status makes getInputStream throw, which fails
        // the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    @Test
    public void theTabsShowTheClassesLeavesAndALeaveCanBeDeletedOrItsParentCalled() throws Exception {
        Sessions.login(app, "teacher01");
        StuQingJiaIndexActivity leave = Robolectric.buildActivity(StuQingJiaIndexActivity.class).setup().visible().get();
        TextView title = leave.findViewById(R.id.normal_topbar_title);
        // The title and URL name the teacher's first class: the current tab loads type=0 with
        // class_id=301.
        assertEquals("三年级(1)班请假学生", title.getText().toString());
        String current = Utils.getHostUrl() + "app/vacation/app_vacation_list?type=0&class_id=301";
        assertEquals(current, loaded(page(leave, 0)));
        String html = fetch(current, null);
        assertTrue(html.contains("<b>王小红</b> 病假 <span>待确认</span>") && html.contains("发烧请假一天"));
        assertTrue(html.contains("<b>李小明</b> 事假 <span>已确认</span>") && html.contains("javascript:del(2)"));
        // A record from the history list must not appear in the current list.
        assertFalse(html.contains("张小华"));

        // the page's 删除 posts student_leave/del; the history tab, then the current tab again
        assertTrue(fetch(Utils.getHostUrl() + "student_leave/del", "type=1&student_leave_id=2").contains("\"code\":1"));
        ViewGroup tabs = leave.findViewById(R.id.indicator);
        tabs.getChildAt(1).performClick();
        // The history tab renames the title and loads the same list with type=1.
        assertEquals("三年级(1)班历史请假记录", title.getText().toString());
        String history = Utils.getHostUrl() + "app/vacation/app_vacation_list?type=1&class_id=301";
        assertEquals(history, loaded(page(leave, 1)));
        assertTrue(fetch(history, null).contains("<b>张小华</b> 病假 <span>已销假</span>"));
        tabs.getChildAt(0).performClick();
        // The current list, fetched again after the delete, no longer shows the removed record,
        // and student_leaves has no row with id 2.
        assertFalse(fetch(loaded(page(leave, 0)), null).contains("王小红"));
        assertEquals(null, K12Server.find("student_leaves", "student_leave_id", 2));

        // the page's 联系家长 asks student_leave/telephone for the number and opens it as a tel: link
        String phone = fetch(Utils.getHostUrl() + "student_leave/telephone?student_leave_id=1", null);
        assertTrue(phone.contains("\"mobile\":\"13800000002\""));
        X5WebView web = page(leave, 0);
        // The web view client must take over tel: links and return true, starting ACTION_DIAL with
        // the same URI.
        assertTrue(shadowOf(web.getView()).getWebViewClient().shouldOverrideUrlLoading(web.getView(), "tel:13800000002"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // the class drawer
        leave.findViewById(R.id.normal_topbar_right2).performClick();
        // The drawer lists 2 classes; picking the second renames the title and reloads tab 0 with
        // that class's leaves.
        RecyclerView classes = Rows.shown(leave.findViewById(R.id.tizhi_recycler), 2);
        Rows.row(classes, 1).performClick();
        assertEquals("三年级(2)班请假学生", title.getText().toString());
        assertTrue(fetch(loaded(page(leave, 0)), null).contains("<b>赵小刚</b> 事假"));
    }
}
