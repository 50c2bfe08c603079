/*
 * Tests the notice search opened from the home menu. search types a keyword and fires the
 * keyboard's search action. The list shows the found notices followed by a footer row, and
 * scrolling to the footer loads the next page. When the results are exhausted, the footer shows
 * the end text. A notice opens its detail, and the child is then recorded as a reader on the
 * server.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice search from the home: a keyword finds the child's class notices, page after page. */
@RunWith(RobolectricTestRunner.class)
public class JiaoXiaoSearchActivityTest {

    /**
     * Each call logs in again and opens a fresh search screen.
     */
    private static JiaoXiaoSearchActivity search(String key) {
        JiaoXiaoSearchActivity search = ParentScreens.open(ParentScreens.home(false), "公告搜索");
        EditText box = search.findViewById(R.id.et_count);
        box.setText(key);
        // onEditorAction with IME_ACTION_SEARCH runs the same path as the keyboard's search key.
        // Text that is only typed does not search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void keywordFindsTheNoticeAndATapOpensIt() {
        JiaoXiaoSearchActivity search = search("家长会");
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Two children are one matching notice and the footer, which already shows the end text
        // because this page is the last.
        Waits.until(() -> list.getChildCount() == 2);
        assertTrue(ParentScreens.text(list.getChildAt(0)).contains("王老师|"));
        assertTrue(ParentScreens.text(list.getChildAt(0)).contains("家长会将于下周三晚上7点在各班教室召开。"));
        assertEquals("没有更多数据了", ParentScreens.text(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        AnnouncementDetailActivity notice = (AnnouncementDetailActivity) ParentScreens.started();
        // The detail receives the notice id as the noticep_id extra.
        assertEquals(5, notice.getIntent().getIntExtra("noticep_id", 0));
        ParentScreens.shows(notice.findViewById(R.id.announcement_content), "家长会将于下周三晚上7点");
        // Opening the notice appends student 31 after the reader already stored.
        assertEquals("[33,31]", K12Server.find("noticep", "id", 5).get("read_students").toString());
    }

    @Test
    public void nextPagesLoadUntilLastIdIsMinusOne() {
        // This keyword matches many notices. The first page binds ten of them plus the footer,
        // giving 11 items.
        JiaoXiaoSearchActivity search = search("。");
        RecyclerView list = search.findViewById(R.id.recyclerview);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // Scrolling to the footer at position 10 asks for the next page, which adds two notices:
        // 12 notices plus the footer makes 13.
        list.scrollToPosition(10);
        Waits.until(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // The second page was the last, so the footer now shows the end text.
        ParentScreens.shows(list, "没有更多数据了");
    }

    @Test
    public void theNextPageIsOfTheSearchedTextNotOfAnEditedOne() {
        JiaoXiaoSearchActivity search = search("。");
        RecyclerView list = search.findViewById(R.id.recyclerview);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        ((EditText) search.findViewById(R.id.et_count)).setText("家长会");
        list.scrollToPosition(10);
        // The next page still follows the searched keyword, so two more notices arrive as before
        // and the count reaches 13.
        Waits.until(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void failedSearchShowsTheErrorView() {
        JiaoXiaoSearchActivity search = ParentScreens.open(ParentScreens.home(false), "公告搜索");
        // The reset happens after the screen has opened, and the test expects the search sent
        // after it to fail.
        K12Server.reset();
        EditText box = search.findViewById(R.id.et_count);
        box.setText("家长");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MultiStateView state = search.findViewById(R.id.jiaxiao_index_mv);
        // A failed search switches the multi-state view to ERROR.
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
    }
}
