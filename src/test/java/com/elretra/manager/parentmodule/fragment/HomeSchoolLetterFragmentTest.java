/*
 * Checks the parent home's letters tab with the chat side started through
 * ParentScreens.home(true). The unread dot appears on bottom item 2 and not on item 1, and it
 * survives a pause and resume. It disappears once a teacher's letters are opened. The list has
 * three teacher rows in a fixed order, each ending with the newest letter's preview and, where
 * present, the unread count.
 */
package com.elretra.manager.parentmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;
import com.elretra.manager.parentmodule.greenDao.helper.DBHelper;

import k12server.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The letters tab, dotted while letters are unread, also back from another screen (and no longer once they are read): a row per teacher, head teacher first, with the newest letter and unread ones. */
@RunWith(RobolectricTestRunner.class)
public class HomeSchoolLetterFragmentTest {

    @After
    public void stopChat() {
        // Stops the chat server after each test so that a running server does not carry into the
        // next test.
        ChatServer.stop();
    }

    @Test
    public void lettersShowEachTeachersNewestLetterAndTheUnreadOnes() {
        ParentIndexActivity home = ParentScreens.home(true);
        ViewGroup bar = home.findViewById(R.id.bottomNavigatorView);
        Waits.until(() -> bar.getChildAt(2).findViewWithTag("badge").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.getChildAt(1).findViewWithTag("badge").getVisibility());
        // back from another screen, without IM messages: the unread letters keep the dot
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getChildAt(2).findViewWithTag("badge").getVisibility());
        ParentScreens.tab(home, 2);
        RecyclerView list = home.findViewById(R.id.rlvLetter);
        // The wait covers the voice preview as well as the row count, so the assertions read rows
        // whose last-letter previews are already bound.
        Waits.until(() -> list.getChildCount() == 3 && ParentScreens.text(list).contains("[语音]"));
        assertTrue(ParentScreens.text(list.getChildAt(0)).startsWith("王老师|班主任 语文 |"));
        assertTrue(ParentScreens.text(list.getChildAt(0)).endsWith("|[图片]"));
        View chen = list.getChildAt(1);
        // The second row ends with its voice preview followed by an unread count of 1.
        assertTrue(ParentScreens.text(chen).endsWith("|[语音]|1"));
        assertEquals("安老师|英语 |暂无消息!", ParentScreens.text(list.getChildAt(2)));

        chen.performClick();
        Activity letters = ParentScreens.started();
        assertEquals("1002", letters.getIntent().getStringExtra("teacher_id"));
        // Opening a teacher's thread sets that teacher's unread count in the local database to 0,
        // and the tab's dot goes away with it.
        assertEquals(0, DBHelper.getInstance(home).getUnreadCount("1002"));
        assertEquals(View.GONE, bar.getChildAt(2).findViewWithTag("badge").getVisibility());
        assertEquals("返回|陈老师|[语音]|发送", ParentScreens.text(letters.getWindow().getDecorView()));
    }
}
