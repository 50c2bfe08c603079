/*
 * Opens a student's file from the teacher home's student list and checks the whole page on
 * Robolectric against the K12Server fixtures. That covers the header and leave counts, the exams
 * tab, whose web page is fetched again with the WebView's cookies, and the practice tab's records.
 * The tests then switch the school year from the drawer, page the practice list past its first ten
 * records, and open a student whose file record is missing. openFirstStudent and examsPage are
 * shared by the tests, and each test logs in first.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.fragment.NestedScrollWebviewFragment;
import com.elretra.manager.teachermodule.fragment.StuFileShijianFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudentFileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's current text by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page the exams tab shows, as the stand-in answers it with the view's cookies. */
    private static String examsPage(StudentFileActivity file) throws Exception {
        // The exams tab is the first fragment the activity adds.
        NestedScrollWebviewFragment exams = (NestedScrollWebviewFragment) file.getSupportFragmentManager().getFragments().get(0);
        X5WebView web = exams.getView().findViewById(R.id.nested_webview);
        String url = shadowOf(web.getView()).getLastLoadedUrl();
        // The loaded URL points at the app's host; swapping that host for K12Server's address
        // sends the request to the local server.
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(Utils.getHostUrl(), K12Server.url() + "/")).openConnection();
        // Sends the cookies the WebView holds for the host, so the server sees the same session as
        // the page did.
        c.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance().getCookie(Utils.getHostUrl()));
        try (InputStream in = c.getInputStream()) {
            // Returns the path and query after the host, a newline, then the body, so tests can
            // check both what was asked and what came back.
            return url.substring(Utils.getHostUrl().length()) + "\n" + new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The file of the first student of the signed-in teacher's home, as a tap on the row opens it. */
    private StudentFileActivity openFirstStudent() {
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        // The student list is built after this tap, so the wait below checks that it exists before
        // reading rows.
        home.findViewById(R.id.studentLayout).performClick();
        Waits.until(() -> home.findViewById(R.id.rlvXueYeMenu) != null);
        // Waits for two rows in the menu before tapping the first.
        RecyclerView students = Rows.shown(home.findViewById(R.id.rlvXueYeMenu), 2);
        Rows.row(students, 0).performClick();
        // The tap starts the activity from the application context, so the intent is read from the
        // application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        // visible() attaches the window, so the WebView and lists get laid out.
        return Robolectric.buildActivity(StudentFileActivity.class, open).setup().visible().get();
    }

    @Test
    public void aStudentsRowOpensTheFileWithItsSectionsForTheChosenSchoolYear() throws Exception {
        Sessions.login(app, "teacher01");
        StudentFileActivity file = openFirstStudent();

        MultiStateView state = file.findViewById(R.id.student_file_mv);
        // Header data loads asynchronously, so nothing is read until the page shows content.
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        assertEquals("三年级", text(file, R.id.normal_topbar_title));
        assertEquals("李小明", text(file, R.id.stu_file_stu_name_tv));
        assertEquals("20210301", text(file, R.id.stu_file_stu_no_tv));
        assertEquals("演示实验学校三年级(1)班", text(file, R.id.stu_file_stu_class_tv));
        assertEquals("1", text(file, R.id.one_qingjia_count_tv));
        assertEquals("1", text(file, R.id.two_qingjia_count_tv));
        String exams = examsPage(file);
        // The exams page is requested for this student and the file's current grade, and its table
        // holds the fixture's score.
        assertTrue(exams, exams.startsWith("app/archives/app_archives/exams?student_id=31&grade_id=30\n") && exams.contains("<td>数学</td><td>98</td>"));
        // The practice tab is the fourth fragment the activity adds.
        StuFileShijianFragment practice = (StuFileShijianFragment) file.getSupportFragmentManager().getFragments().get(3);
        RecyclerView records = Rows.shown(practice.getView().findViewById(R.id.shijian_rv), 2);
        assertEquals("春季植树|劳动实践  王老师  2024-03-12", Rows.text(Rows.row(records, 0)));

        // another school year from the drawer: the leave counts and the sections follow it
        file.findViewById(R.id.normal_topbar_right2).performClick();
        Rows.row(Rows.shown(file.findViewById(R.id.tizhi_recycler), 3), 1).performClick();
        assertEquals("二年级", text(file, R.id.normal_topbar_title));
        // The second leave count turns to -- for that year while the first stays 1.
        Waits.until(() -> text(file, R.id.two_qingjia_count_tv).equals("--"));
        assertEquals("1", text(file, R.id.one_qingjia_count_tv));
        assertTrue(examsPage(file).contains("<td>语文</td><td>90</td>"));
        MultiStateView practiceState = practice.getView().findViewById(R.id.shijian_mv);
        // That year has no practice records, so reload leads to the empty view.
        Waits.until(() -> practiceState.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void practiceShowsEveryRecordOfTheYearPastTheFirstTen() {
        Sessions.login(app, "teacher01");
        com.google.gson.JsonArray records = K12Server.table("practice_records");
        // Ten copies of the first record with ids 3 to 12.
        for (int id = 3; id <= 12; id++) {
            com.google.gson.JsonObject record = records.get(0).getAsJsonObject().deepCopy();
            record.addProperty("id", id);
            records.add(record);
        }
        StudentFileActivity file = openFirstStudent();
        // The practice fragment is added later than the activity itself, so the test waits for a
        // fourth fragment.
        Waits.until(() -> file.getSupportFragmentManager().getFragments().size() > 3);
        StuFileShijianFragment practice = (StuFileShijianFragment) file.getSupportFragmentManager().getFragments().get(3);
        // Twelve rows appear only if the fragment makes a second request after the first ten.
        RecyclerView shown = Rows.shown(practice.getView().findViewById(R.id.shijian_rv), 12);
        assertEquals("社区垃圾分类宣传|社会服务  王老师  2024-03-02", Rows.text(Rows.row(shown, 11)));
    }

    @Test
    public void aStudentWithoutInfoStillGetsThePageWithTheFailureInItsHeader() {
        Sessions.login(app, "teacher01");
        // Removing the student's file record makes the info request fail.
        K12Server.table("student_files").remove(K12Server.find("student_files", "student_id", 31));
        StudentFileActivity file = Robolectric.buildActivity(StudentFileActivity.class,
                new Intent(app, StudentFileActivity.class).putExtra("student_id", "31")).setup().visible().get();
        MultiStateView state = file.findViewById(R.id.student_file_mv);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        // The page still reaches content: the failure text goes into the header and the leave
        // counts still load.
        assertEquals("请求数据失败", text(file, R.id.student_no_info_tv));
        assertEquals("1", text(file, R.id.one_qingjia_count_tv));
    }
}
