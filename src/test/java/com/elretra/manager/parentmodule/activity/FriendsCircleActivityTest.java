/*
 * Checks the class circle reached from the home. The first page brings ten posts. A long post
 * folds until its toggle is tapped, and the delete control shows only on the parent's own posts.
 * Loading more adds two posts, and a further load adds none. Deleting a post removes it from both
 * the list and K12Server's class_circle table.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class circle from the home: pages by id and month, long text folds, one's own post deletes. */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleActivityTest {

    /**
     * RecyclerView binds only rows near the visible area, and findViewHolderForAdapterPosition
     * returns null for unbound positions. The helper therefore scrolls first and waits for the
     * holder.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Waits.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void classCirclePagesFoldsLongTextAndDeletesOwnPost() {
        FriendsCircleActivity circle = ParentScreens.open(ParentScreens.home(false), "班级圈");
        RecyclerView list = circle.findViewById(R.id.recycler_view);
        // The first page holds ten posts.
        Waits.until(() -> list.getAdapter().getItemCount() == 10);

        // the fourth post is the parent's own long one: folded to four lines until 全文 is tapped
        View longPost = row(list, 3);
        TextView toggle = longPost.findViewById(R.id.txt_state);
        assertEquals("全文", toggle.getText().toString());
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        // Unfolding lifts the line limit to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ((TextView) longPost.findViewById(R.id.txt_content)).getMaxLines());
        // Post 1 belongs to someone else, so its delete control is GONE.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txt_del).getVisibility());

        SmartRefreshLayout refresh = circle.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // Waiting also for isLoading to turn false lets the second load start from idle.
        Waits.until(() -> list.getAdapter().getItemCount() == 12 && !refresh.isLoading());
        // The second load finds no more posts, so the count stays at 12.
        refresh.autoLoadMore();
        Waits.until(() -> !refresh.isLoading());
        assertEquals(12, list.getAdapter().getItemCount());

        // Post 0 is the parent's own post with id 12. Deleting it drops the count to 11 and
        // removes its row from the table.
        row(list, 0).findViewById(R.id.txt_del).performClick();
        Waits.until(() -> list.getAdapter().getItemCount() == 11);
        assertNull(K12Server.find("class_circle", "id", 12));
    }
}
