/*
 * Checks SuZhiBaoGaoActivity's quality report from three entries: the parent home, a teacher's
 * StudentFileActivity and the student home. The report loads a quality_report URL into a WebView,
 * and the URL's query carries student, term, semester and grade. shown() fetches that page from
 * K12Server with the session token so its HTML can be matched. The grades list switches the term,
 * right_term and left_term switch between pages, and SuZhiBaoGaoAddPingYuActivity stores a comment
 * in diathesis_comments that the fetched page then includes. Activities started from the teacher's
 * screens are built by hand from the intent recorded on the shadow application.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserInfo;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.activity.StudentFileActivity;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quality report card from the parent home's 素质报告单 (the school's term, grades, semesters, their pages and a comment), from the student home, and from a student's file (its year, a teacher's comment). */
@RunWith(RobolectricTestRunner.class)
public class SuZhiBaoGaoActivityTest {
    /**
     * The Robolectric application, shared by logins and by the shadow lookups of started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page the web view loaded last, as the stand-in answers it for the session. */
    private static String shown(WebView page) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        // The host part of the loaded URL is replaced with K12Server.url() plus a slash, because
        // Utils.getHostUrl() ends with one. For example, host + app/x becomes server/app/x.
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(Utils.getHostUrl(), K12Server.url() + "/")).openConnection();
        // The session token from HttpUtils2 is sent as a k12token header, so the page fetched is
        // the one this session would get.
        c.setRequestProperty("k12token", HttpUtils2.getToken(page.getContext()));
        try (InputStream in = c.getInputStream()) {
            // The body is read whole and decoded as UTF-8 so the Chinese table cells compare as
            // text. try-with-resources closes the stream.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void reportCardShowsGradesPagesAndTakesAComment() throws Exception {
        ParentIndexActivity home = ParentScreens.home(false);
        // The school's term must have loaded as 302 before the report opens, because the report's
        // URL is expected to carry term_id=302.
        Waits.until(() -> UserInfo.getInstance().getSchoolInfo(home).getTerm_id() == 302);
        SuZhiBaoGaoActivity report = ParentScreens.open(home, "素质报告单");
        TextView title = report.findViewById(R.id.normal_topbar_title);
        RecyclerView grades = report.findViewById(R.id.suzhi_recycler);
        // The drawer lists three grades, and the title starts at 三年级.
        Waits.until(() -> grades.getAdapter() != null && grades.getAdapter().getItemCount() == 3);
        assertEquals("三年级", title.getText().toString());
        WebView page = report.findViewById(R.id.web_view);
        Waits.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("quality_report?student_id=31&term_id=302&semester=1&grade_id=30"));
        assertTrue(shown(page).contains("<td>综合素质</td><td>品学兼优，积极参加集体活动</td>"));
        // right_term changes the 综合素质 cell on the fetched page, and left_term goes back before the
        // grade is changed.
        report.findViewById(R.id.right_term).performClick();
        assertTrue(shown(page).contains("<td>综合素质</td><td>乐于助人，坚持每天阅读</td>"));
        report.findViewById(R.id.left_term).performClick();

        // the second grade of the drawer: its title and its term's page
        grades.measure(0, 0);
        grades.layout(0, 0, 400, 800);
        grades.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Grade 1 switches the URL to term_id=202 with semester 1.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("term_id=202&semester=1"));
        assertTrue(shown(page).contains("<td>综合素质</td><td>遵守纪律，书写工整</td>"));
        grades.measure(0, 0);
        grades.layout(0, 0, 400, 800);
        assertEquals("二年级", title.getText().toString());

        report.findViewById(R.id.normal_topbar_right1).performClick();
        SuZhiBaoGaoAddPingYuActivity add = (SuZhiBaoGaoAddPingYuActivity) ParentScreens.started();
        ((EditText) add.findViewById(R.id.et_content)).setText("孩子本学期进步很大");
        // normal_topbar_right2 saves the comment, and the screen must finish with RESULT_OK.
        add.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The comment is stored under term 202, the grade chosen above, not under the school's
        // term 302.
        assertEquals("孩子本学期进步很大", K12Server.find("diathesis_comments", "term_id", 202).get("content").getAsString());
        // Fetching the page again shows the comment under 家长评语 for the parent session.
        assertTrue(shown(page).contains("<td>家长评语</td><td>孩子本学期进步很大</td>"));
    }

    @Test
    public void theTeachersStudentFileOpensTheReportCardOfTheChosenStudent() throws Exception {
        Sessions.login(app, "teacher01");
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        home.findViewById(R.id.studentLayout).performClick();
        Waits.until(() -> home.findViewById(R.id.rlvXueYeMenu) != null);
        // The student file is opened from the teacher home's menu. Its intent is taken off the
        // shadow application and built by hand on the next line.
        Rows.row(Rows.shown(home.findViewById(R.id.rlvXueYeMenu), 2), 0).performClick();
        StudentFileActivity file = Robolectric.buildActivity(StudentFileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MultiStateView state = file.findViewById(R.id.student_file_mv);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        // the file's drawer: 二年级
        RecyclerView years = file.findViewById(R.id.tizhi_recycler);
        Waits.until(() -> years.getAdapter() != null && years.getAdapter().getItemCount() == 3);
        years.measure(0, 0);
        years.layout(0, 0, 400, 800);
        // The student file's drawer is laid out the same way as the report's before row 1 is
        // clicked.
        years.findViewHolderForAdapterPosition(1).itemView.performClick();
        file.findViewById(R.id.su_zhi_bao_gao_dan).performClick();
        SuZhiBaoGaoActivity report = Robolectric.buildActivity(SuZhiBaoGaoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView page = report.findViewById(R.id.web_view);
        Waits.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The year chosen in the file carries into the report: term 202 and grade 20, titled 二年级.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("quality_report?student_id=31&term_id=202&semester=1&grade_id=20"));
        assertEquals("二年级", ((TextView) report.findViewById(R.id.normal_topbar_title)).getText().toString());

        // the teacher's comment, shown as the teacher's
        report.findViewById(R.id.normal_topbar_right1).performClick();
        // The comment screen is again built by hand from the intent recorded when the report
        // started it.
        SuZhiBaoGaoAddPingYuActivity add = Robolectric.buildActivity(SuZhiBaoGaoAddPingYuActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("上课认真，作业整洁");
        add.findViewById(R.id.normal_topbar_right2).performClick();
        Waits.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Under a teacher session the same screen stores the comment, and the page shows it as
        // 教师评语.
        assertTrue(shown(page).contains("<td>教师评语</td><td>上课认真，作业整洁</td>"));
    }

    @Test
    public void theStudentsOwnReportCardIsOfTheSchoolsTerm() {
        Sessions.login(app, "student01");
        StudentIndexActivity home = Robolectric.buildActivity(StudentIndexActivity.class).setup().get();
        Waits.until(() -> UserInfo.getInstance().getSchoolInfo(home).getTerm_id() == 302);
        SuZhiBaoGaoActivity report = ParentScreens.open(home, "素质报告单");
        WebView page = report.findViewById(R.id.web_view);
        Waits.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The student's own report uses the school's term 302 and student_id 31, the same student
        // the parent views.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("quality_report?student_id=31&term_id=302"));
    }
}
