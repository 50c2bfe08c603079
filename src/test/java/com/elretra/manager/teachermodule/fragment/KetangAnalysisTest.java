/*
 * Robolectric tests that follow a teacher through the lesson record and lesson analysis screens.
 * Each screen is built from the intent the previous screen started, since Robolectric only records
 * starts. Rows are read as text with "|" between pieces. openStatistics is the shared entry into
 * the question statistics of a chosen lesson. The tests cover the detail screen's analysis rows
 * and file list, collapsing the files, switching to the S-P student view, sorting and opening
 * questions, per-class counting, and one-at-a-time video playback.
 */
package com.elretra.manager.teachermodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;
import com.elretra.manager.teachermodule.activity.KeTangFenXiTiMuTongJiDetailActivity;
import com.elretra.manager.teachermodule.activity.KeTangRecordActivity;
import com.elretra.manager.teachermodule.activity.KetangDetailActivity;
import com.elretra.manager.teachermodule.activity.KetangFenxiActivity;
import com.elretra.manager.teachermodule.activity.KetangFenxiDetailActivity;
import com.elretra.manager.teachermodule.activity.KetangFenxiVideoListActivity;
import com.whj.k12ijkplayer.K12JzvdStd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lesson details (课堂记录) and the classroom analysis (课堂分析) of the recorded lesson 《春晓》朗读课. */
@RunWith(RobolectricTestRunner.class)
public class KetangAnalysisTest {

    @Test
    public void aLessonShowsItsDetailsAndTheSPAnalysis() {
        // Each test logs in before building a screen, so the screen's requests run as teacher01.
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        KeTangRecordActivity lessons = Robolectric.buildActivity(KeTangRecordActivity.class).setup().get();
        // Two lessons are expected; row 0 is the lesson whose analysis is checked here.
        Rows.row(Rows.shown((RecyclerView) lessons.findViewById(R.id.recycler), 2), 0).performClick();
        KetangDetailActivity screen = Robolectric.buildActivity(KetangDetailActivity.class,
                shadowOf(lessons).getNextStartedActivity()).setup().get();
        // Four analysis rows are expected before any reads.
        RecyclerView analysis = Rows.shown((RecyclerView) screen.findViewById(R.id.ketang_detail_recyclerview), 4);
        // The host text is filled in after the lesson details load, so the test waits for it to
        // become visible.
        Waits.until(() -> screen.findViewById(R.id.t_host_text).getVisibility() == View.VISIBLE);
        assertEquals("学生朗读并背诵《春晓》，完成课堂练习。", ((TextView) screen.findViewById(R.id.t_host_text)).getText().toString());
        assertEquals("《春晓》朗读课", ((TextView) screen.findViewById(R.id.item_lesson_name_tv)).getText().toString());
        // Row 2 of the analysis holds the summary pieces, among them "A类(稳定)" and 67%.
        assertEquals("1|A类(稳定)|67%|2|1|0", Rows.text(Rows.row(analysis, 2)));

        RecyclerView files = Rows.shown((RecyclerView) screen.findViewById(R.id.ketang_file_rv), 3);
        assertEquals("课堂录屏1.mp4|0kb", Rows.text(Rows.row(files, 2)));
        // The files start expanded, so the toggle offers "收起详情".
        assertEquals("收起详情", ((TextView) screen.findViewById(R.id.state_tv)).getText().toString());
        screen.findViewById(R.id.state_root).performClick();
        // One click on the toggle hides the file list.
        assertEquals(View.GONE, files.getVisibility());

        // The right-hand statistics button of row 0 switches the analysis to the S-P student view.
        Rows.row(analysis, 0).findViewById(R.id.right_statistics_lt).performClick();
        Waits.until(() -> "S-P学生分析".equals(((TextView) Rows.row(analysis, 0).findViewById(R.id.left_statistics_tv)).getText().toString()));
        // After the switch, row 3 is the "C类学生" group.
        assertEquals("C类学生", Rows.text(Rows.row(analysis, 3)));
        Rows.row(analysis, 3).performClick();
        Intent students = shadowOf(screen).getNextStartedActivity();
        // The started intent carries that group's students as a serializable list with one entry.
        assertEquals("[陈小雨]", String.valueOf(students.getSerializableExtra("entity")));
    }

    @Test
    public void aLessonWithAUuidListsTheTeachersFilesAndScreencasts() {
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        KeTangRecordActivity lessons = Robolectric.buildActivity(KeTangRecordActivity.class).setup().get();
        // Row 1 is the second lesson, which has a uuid and lists the teacher's files and
        // screencasts.
        Rows.row(Rows.shown((RecyclerView) lessons.findViewById(R.id.recycler), 2), 1).performClick();
        KetangDetailActivity screen = Robolectric.buildActivity(KetangDetailActivity.class,
                shadowOf(lessons).getNextStartedActivity()).setup().get();
        RecyclerView files = Rows.shown((RecyclerView) screen.findViewById(R.id.ketang_file_rv), 3);
        // Three file rows are expected; the first one shows a document of 30kb.
        assertEquals("教案.docx|30kb", Rows.text(Rows.row(files, 0)));
        // Row 2 is a screencast and shows a size of 0kb.
        assertEquals("课堂录屏|0kb", Rows.text(Rows.row(files, 2)));
    }

    /** The question statistics of the lesson in row position (0: 三年级(1)班, 1: 三年级(2)班, both of exercise 1). */
    static KetangFenxiDetailActivity openStatistics(int position) {
        // Logs in here too, so callers need not log in before calling.
        Sessions.login(RuntimeEnvironment.getApplication(), "teacher01");
        KetangFenxiActivity lessons = Robolectric.buildActivity(KetangFenxiActivity.class).setup().get();
        // Waits for both lessons, then opens the one at the given position.
        Rows.row(Rows.shown((RecyclerView) lessons.findViewById(R.id.recycler), 2), position).performClick();
        // The statistics screen is built from the intent that the row click started.
        return Robolectric.buildActivity(KetangFenxiDetailActivity.class, shadowOf(lessons).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theQuestionStatisticsSortByScoreRateAndOpenAQuestion() {
        KetangFenxiDetailActivity screen = openStatistics(0);
        // Four questions are expected; before any sort, row 0 is question 1 with 67% and answer A.
        RecyclerView questions = Rows.shown((RecyclerView) screen.findViewById(R.id.recyclerView), 4);
        assertEquals("1.【选择】|得分率:|67%|A", Rows.text(Rows.row(questions, 0).findViewById(R.id.item_click)));
        // Sorting by the correct rate moves question 4, then question 3, to the top.
        screen.findViewById(R.id.sortSelectorViewZhengquelv).performClick();
        Waits.until(() -> ((TextView) Rows.row(questions, 0).findViewById(R.id.tv_title)).getText().toString().equals("4.【解答】"));
        assertEquals("3.【填空】", ((TextView) Rows.row(questions, 1).findViewById(R.id.tv_title)).getText().toString());

        // Row 2 of the sorted list opens the objective question.
        Rows.row(questions, 2).findViewById(R.id.item_click).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        KeTangFenXiTiMuTongJiDetailActivity detail = Robolectric.buildActivity(KeTangFenXiTiMuTongJiDetailActivity.class, intent).setup().get();
        String text = ((TextView) detail.findViewById(R.id.t_host_text)).getText().toString();
        // The whole text is passed as the message so a failure shows it. It must hold the stem
        // with its HTML, the answer A and the students who chose B.
        assertTrue(text, text.contains("“春眠不觉晓”的作者是谁？<p>诗人孟浩然</p>") && text.contains("答案: A") && text.contains("B: 陈小雨"));

        // a subjective question: its students grouped by their mark
        Rows.row(questions, 1).findViewById(R.id.item_click).performClick();
        // The detail screen is built from the intent started by the click on row 1.
        detail = Robolectric.buildActivity(KeTangFenXiTiMuTongJiDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        text = ((TextView) detail.findViewById(R.id.t_host_text)).getText().toString();
        // Row 1 is question 3 after the sort. Its groups for correct and half-correct are empty,
        // and its one student falls under wrong, so the rate is 0%.
        assertTrue(text, text.contains("得分率: 0%\n正确: \n半对: \n错误: 陈小雨"));
    }

    @Test
    public void theStatisticsOfALessonCountOnlyItsClass() {
        // Position 1 is the second class of the same exercise.
        RecyclerView questions = Rows.shown((RecyclerView) openStatistics(1).findViewById(R.id.recyclerView), 4);
        // The rate of question 1 is left blank here, while the first class shows 67%, so answers
        // from the other class are not counted.
        assertEquals("1.【选择】|得分率:|%|A", Rows.text(Rows.row(questions, 0).findViewById(R.id.item_click)));
    }

    @Test
    public void theLessonVideosPlayOneAtATime() {
        KetangFenxiDetailActivity lesson = openStatistics(0);
        // The second right-hand top-bar button opens the lesson's video list.
        lesson.findViewById(R.id.normal_topbar_right2).performClick();
        KetangFenxiVideoListActivity screen = Robolectric.buildActivity(KetangFenxiVideoListActivity.class,
                shadowOf(lesson).getNextStartedActivity()).setup().get();
        // Two videos are expected.
        RecyclerView videos = Rows.shown((RecyclerView) screen.findViewById(R.id.ketang_video_recycle), 2);
        Rows.row(videos, 1).performClick();
        // The player in a row appears only after its row is clicked.
        Waits.until(() -> Rows.row(videos, 1).findViewById(R.id.jc_daoxue_timu_video).getVisibility() == View.VISIBLE);
        K12JzvdStd player = Rows.row(videos, 1).findViewById(R.id.jc_daoxue_timu_video);
        // Row 1 plays the file whose URL ends in 701_2.mp4.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/files/lesson/701_2.mp4"));
        Rows.row(videos, 0).performClick();
        Waits.until(() -> Rows.row(videos, 0).findViewById(R.id.jc_daoxue_timu_video).getVisibility() == View.VISIBLE);
        // Opening row 0 hides row 1's player, so only one video plays at a time.
        assertEquals(View.GONE, Rows.row(videos, 1).findViewById(R.id.jc_daoxue_timu_video).getVisibility());
    }
}
