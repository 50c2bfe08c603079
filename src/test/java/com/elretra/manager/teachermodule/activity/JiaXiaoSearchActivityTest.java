/*
 * Drives the notice search from end to end. A logged-in teacher opens the notice index and taps
 * its top-bar right button to reach the search screen. Keywords are then submitted through the
 * editor's search action. A matching keyword must give exactly one row, whose body text is
 * checked. A keyword with no match must leave the MultiStateView in EMPTY, showing its empty-state
 * message.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JiaXiaoSearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aKeywordFindsTheMatchingNoticesAndNoMatchShowsTheEmptyText() {
        Sessions.login(app, "teacher01");
        JiaXiaoNeiIndexActivity index = JiaXiaoNeiIndexActivityTest.notices(1);
        index.findViewById(R.id.normal_topbar_right1).performClick();
        JiaXiaoSearchActivity search = JiaXiaoNeiIndexActivityTest.opened(app, JiaXiaoSearchActivity.class);
        EditText key = search.findViewById(R.id.et_count);

        key.setText("秋游");
        // Setting the text alone is not enough; the search is submitted through the editor action,
        // as the keyboard's search key would do.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Rows.shown is given a count of 1, so the single matching notice is expected at position
        // 0.
        RecyclerView list = Rows.shown(search.findViewById(R.id.jiaxiao_index_rv), 1);
        assertEquals("三年级秋游活动报名开始，请在本周内回复。",
                ((TextView) Rows.row(list, 0).findViewById(R.id.item_xiaonei_index_body_text)).getText().toString());

        key.setText("没有这条");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MultiStateView state = search.findViewById(R.id.jiaxiao_index_mv);
        // Polls until the view switches to EMPTY, so the empty text is read only after the second
        // search has been answered.
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("没有搜索到相关内容", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());
    }
}
