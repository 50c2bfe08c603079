/*
 * Tests KeTangActivity from the home menu. It checks the child's lessons under the course tabs, a
 * lesson's detail with its videos and micro-lesson, and the popup that picks the date range. The
 * popup edits the start date unless the end field is tapped first. Confirming rejects an end
 * earlier than the start, and otherwise writes "start~end" into the top-bar text in ISO form.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.widget.wheelview.WheelView;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 课堂: the child's lessons per course, a lesson's videos and micro-lesson, and the date range popup. */
@RunWith(RobolectricTestRunner.class)
public class KeTangActivityTest {

    @Test
    public void lessonsOfTheChildLeadToTheirVideosAndMicroLesson() {
        KeTangActivity ketang = ParentScreens.open(ParentScreens.home(false), "课堂");
        // The tabs show the all-subjects tab first, followed by one tab per course.
        ParentScreens.shows(ketang.findViewById(R.id.ketang_tabs), "全科|语文|数学|英语");
        // The lessons list lives inside the pager page and is looked up through the pager.
        RecyclerView lessons = ketang.findViewById(R.id.ketang_pager).findViewById(R.id.recycler);
        Waits.until(() -> lessons != null && lessons.getChildCount() == 2);
        assertTrue(ParentScreens.text(lessons.getChildAt(0)).startsWith("古诗二首|错误0题/共2题|"));
        // The second lesson has a micro-lesson, so its row carries the extra micro-lesson tag
        // before its error count.
        assertTrue(ParentScreens.text(lessons.getChildAt(1)).startsWith("《春晓》朗读课|微课|错误1题/共4题|"));

        lessons.getChildAt(1).performClick();
        KeTangDetailActivity lesson = (KeTangDetailActivity) ParentScreens.started();
        ParentScreens.shows(lesson.findViewById(R.id.tv_summary), "学生朗读并背诵《春晓》");
        // The videos entry becomes visible only once the detail has loaded.
        Waits.until(() -> lesson.findViewById(R.id.tv_videos).getVisibility() == View.VISIBLE);
        lesson.findViewById(R.id.tv_videos).performClick();
        KetangFenxiVideoListActivity videos = (KetangFenxiVideoListActivity) ParentScreens.started();
        RecyclerView rows = videos.findViewById(R.id.ketang_video_recycle);
        Waits.until(() -> rows.getChildCount() == 2);
        // Tapping a video row reveals an inline player in that row.
        rows.getChildAt(1).performClick();
        Waits.until(() -> rows.getChildAt(1).findViewById(R.id.jc_daoxue_timu_video).getVisibility() == View.VISIBLE);
        K12JzvdStd inline = rows.getChildAt(1).findViewById(R.id.jc_daoxue_timu_video);
        // The player's URL is the stored relative path expanded by Utils.getFullUrl, the same
        // expansion the test applies.
        assertEquals(Utils.getFullUrl("lesson/701_2.mp4"), inline.jzDataSource.getCurrentUrl().toString());

        // The top-bar action opens the lesson's screen recording in WeiKePlayLocalActivity.
        lesson.findViewById(R.id.normal_topbar_right2).performClick();
        WeiKePlayLocalActivity play = (WeiKePlayLocalActivity) ParentScreens.started();
        K12JzvdStd player = play.findViewById(R.id.iv_video_bg);
        assertEquals(Utils.getFullUrl("lesson/701_screen.mp4"), player.jzDataSource.getCurrentUrl().toString());
        assertEquals("微课播放", ((TextView) play.findViewById(R.id.normal_topbar_title)).getText().toString());
    }

    @Test
    public void theDateRangePopupRejectsAnEndBeforeTheStart() {
        KeTangActivity ketang = ParentScreens.open(ParentScreens.home(false), "课堂");
        TextView range = ketang.findViewById(R.id.normal_topbar_right2);
        range.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Tapping the end field makes the wheels edit the end date. Without this tap they edit the
        // start.
        content.findViewById(R.id.layout_endtime).performClick();
        ((WheelView) content.findViewById(R.id.year)).setCurrentItem(2);
        content.findViewById(R.id.btn_queding).performClick();
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The rejected range leaves the popup open for correction.
        assertTrue(popup.isShowing());

        ((WheelView) content.findViewById(R.id.year)).setCurrentItem(4);
        content.findViewById(R.id.btn_queding).performClick();
        assertFalse(popup.isShowing());
        LocalDate today = LocalDate.now();
        // The range is written as the start, a tilde, then the end, each in LocalDate's ISO form.
        assertEquals(today + "~" + today.plusYears(1), range.getText().toString());
    }

    @Test
    public void theDayOfTheRangeFollowsAShorterMonth() {
        KeTangActivity ketang = ParentScreens.open(ParentScreens.home(false), "课堂");
        TextView range = ketang.findViewById(R.id.normal_topbar_right2);
        range.performClick();
        // The end field is not tapped, so the wheels edit the start date.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // last year's 31 January, then the month wheel turned to February
        ((WheelView) content.findViewById(R.id.year)).setCurrentItem(2);
        ((WheelView) content.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) content.findViewById(R.id.day)).setCurrentItem(30);
        ((WheelView) content.findViewById(R.id.month)).setCurrentItem(1);
        // Day index 30 is the 31st of January. Turning the month to February clamps the day to
        // February's last day, 28 or 29 depending on the year, which is what
        // YearMonth.atEndOfMonth gives. The end stays today.
        content.findViewById(R.id.btn_queding).performClick();
        LocalDate today = LocalDate.now();
        assertEquals(YearMonth.of(today.getYear() - 1, 2).atEndOfMonth() + "~" + today, range.getText().toString());
    }
}
