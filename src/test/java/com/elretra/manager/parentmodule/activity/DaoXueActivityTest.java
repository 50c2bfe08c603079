package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guided study from the parent home: the child's subjects with their topics; none shows the empty text. */
@RunWith(RobolectricTestRunner.class)
public class DaoXueActivityTest {

    @Test
    public void subjectsWithTheirTopicsAndLessonCounts() {
        DaoXueActivity screen = ParentScreens.open(ParentScreens.home(false), "导学");
        RecyclerView courses = screen.findViewById(R.id.mRecycle);
        // The list holds exactly one subject row for this account.
        Waits.until(() -> courses.getChildCount() == 1);
        // 6 lessons, two of them published and not answered yet (lessons 2 and 4): the badge
        assertEquals("语文|第一单元 古诗|2|6课", ParentScreens.text(courses.getChildAt(0)));
    }

    @Test
    public void noTopicShowsTheEmptyText() {
        ParentIndexActivity home = ParentScreens.home(false);
        // The topic row is removed after login but before guided study opens, so the home loads as
        // usual and only the topic request comes back empty.
        K12Server.table("guiding_specials").remove(0);
        DaoXueActivity screen = ParentScreens.open(home, "导学");
        MultiStateView state = screen.findViewById(R.id.multiStateView);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        ParentScreens.shows(state, "暂无导学资源");
    }
}
