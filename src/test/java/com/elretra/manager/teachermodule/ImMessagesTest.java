/*
 * Tests the teacher's messages tab against K12Server and the chat server. It covers the recent
 * list with unread counts and previews, a conversation thread, and text sent to a second client
 * logged in as parent01 and back. It also covers the tab's empty and error states, and a message
 * that fails before the chat service runs and then goes out on resend. The chat service runs only
 * after ImScreens.runStartedServices, so the resend test builds the home with home(false) and
 * starts the services later. Sent messages are checked in the im_messages table by sender and
 * receiver ids.
 */
package com.elretra.manager.teachermodule;

import static com.elretra.manager.teachermodule.ImScreens.row;
import static com.elretra.manager.teachermodule.ImScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.ImChatActivity;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;
import com.elretra.manager.teachermodule.fragment.ImIndexFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import k12server.K12Server;
import okhttp3.WebSocket;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab: recent conversations, a thread, text both ways over the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImMessagesTest {

    @After
    public void tearDown() {
        // Destroys the started services and stops the chat server, so no socket or service carries
        // into a later test.
        ImScreens.stop();
    }

    @Test
    public void recentConversationOpensItsThreadAndTextGoesBothWays() throws Exception {
        ImScreens.login(true);
        TeachIndexActivity home = ImScreens.home();
        RecyclerView recent = ImScreens.tab(home, ImIndexFragment.class).findViewById(R.id.im_recent_list);
        Waits.until(() -> recent.getChildCount() == 2);
        View parent = recent.getChildAt(0);
        assertEquals("李小明", text(parent, R.id.item_name));
        assertEquals("家长", text(parent, R.id.item_role));
        assertEquals("[图片]", text(parent, R.id.item_content));
        assertEquals("2", text(parent, R.id.unread_count));
        // The date text depends on the machine's time zone, so the expected value is formatted
        // from the same timestamp instead of a literal.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000300000L)), text(parent, R.id.item_date));
        assertEquals("[语音]", text(recent.getChildAt(1), R.id.item_content));
        assertEquals("老师", text(recent.getChildAt(1), R.id.item_role));

        // The click goes to item_swipe_root, the view inside the swipeable row that opens the
        // thread.
        parent.findViewById(R.id.item_swipe_root).performClick();
        ImChatActivity chat = ImScreens.next(ImChatActivity.class);
        assertEquals("李小明妈妈", text(chat.getWindow().getDecorView(), R.id.normal_topbar_title));
        ListView thread = chat.findViewById(R.id.chat_list);
        Waits.until(() -> thread.getCount() == 3);
        assertEquals("好的王老师，谢谢提醒！", text(row(thread, 1), R.id.text_message));
        // Row 2 is a picture message: its image view is visible and its text view is hidden.
        assertEquals(View.VISIBLE, row(thread, 2).findViewById(R.id.img_message).getVisibility());
        assertEquals(View.GONE, row(thread, 2).findViewById(R.id.text_message).getVisibility());

        // A CopyOnWriteArrayList is used because the socket listener adds messages on OkHttp's
        // thread while the waits read them on the test thread.
        List<String> atParent = new CopyOnWriteArrayList<>();
        WebSocket parentPhone = ImScreens.chatAs("parent01", atParent);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("明天的家长会七点开始");
        chat.findViewById(R.id.chat_send).performClick();
        // The send is checked end to end: first the other client receives the text, then the new
        // fourth row stops showing progress with no failure marker.
        Waits.until(() -> atParent.stream().anyMatch(m -> m.contains("明天的家长会七点开始")));
        Waits.until(() -> thread.getCount() == 4 && row(thread, 3).findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(thread, 3).findViewById(R.id.sendStatus).getVisibility());
        JsonArray stored = K12Server.table("im_messages");
        JsonElement last = stored.get(stored.size() - 1);
        // The last stored message goes from the teacher's id 1001 to the parent's id 2001.
        assertEquals(1001, last.getAsJsonObject().get("sendid").getAsInt());
        assertEquals(2001, last.getAsJsonObject().get("recid").getAsInt());

        // The second client sends a sendMsg command of type 1 to 1001. The thread then gains a
        // fifth row whose sender name starts with the student's name.
        parentPhone.send(new JSONObject().put("cmd", "sendMsg").put("msgid", "p-1").put("recid", 1001)
                .put("type", 1).put("data", "收到，准时到").toString());
        Waits.until(() -> thread.getCount() == 5);
        assertEquals("收到，准时到", text(row(thread, 4), R.id.text_message));
        assertTrue(text(row(thread, 4), R.id.name).startsWith("李小明"));
        // Closes the second client's socket with the normal-closure code 1000.
        parentPhone.close(1000, null);
    }

    @Test
    public void noConversationShowsTheEmptyViewAndAFailedLoadTheErrorView() {
        ImScreens.login(true);
        JsonArray messages = K12Server.table("im_messages");
        // Emptying im_messages leaves no conversation, so the tab reaches EMPTY with its empty
        // text.
        while (messages.size() > 0) {
            messages.remove(0);
        }
        TeachIndexActivity home = ImScreens.home();
        MultiStateView state = ImScreens.tab(home, ImIndexFragment.class).findViewById(R.id.multiStateView);
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        assertEquals("暂无消息", text(state, R.id.empty_text));

        // After the reset, switching to the schedule tab and back reloads the messages tab, and
        // that load ends in the ERROR state.
        K12Server.reset();
        home.findViewById(R.id.scheduleLayout).performClick();
        home.findViewById(R.id.privateLetterLayout).performClick();
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.ERROR);
    }

    @Test
    public void textSentBeforeTheChatConnectsFailsAndGoesOutOnResend() {
        ImScreens.login(true);
        // The home is built without running the started services, so the chat is not connected
        // when the text is sent.
        TeachIndexActivity home = ImScreens.home(false);
        RecyclerView recent = ImScreens.tab(home, ImIndexFragment.class).findViewById(R.id.im_recent_list);
        Waits.until(() -> recent.getChildCount() == 2);
        recent.getChildAt(1).performClick();
        ImChatActivity chat = ImScreens.next(ImChatActivity.class);
        ListView thread = chat.findViewById(R.id.chat_list);
        Waits.until(() -> thread.getCount() == 1);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请查收作业");
        chat.findViewById(R.id.chat_send).performClick();
        // Right after the click, the message is row 1 with its failure marker visible and a text
        // that quotes the message.
        View failed = row(thread, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.sendStatus).getVisibility());
        assertEquals("可能由网络原因，\"请查收作业\"的消息发送失败", text(failed, R.id.sendFalseContent));

        // Running the started services now connects the chat and waits for its login broadcast
        // before the resend is tapped.
        ImScreens.runStartedServices();
        failed.findViewById(R.id.sendStatus).performClick();
        Waits.until(() -> row(thread, 1).findViewById(R.id.sendStatus).getVisibility() == View.GONE
                && row(thread, 1).findViewById(R.id.progressbar).getVisibility() == View.GONE);
        JsonArray stored = K12Server.table("im_messages");
        assertEquals("请查收作业", stored.get(stored.size() - 1).getAsJsonObject().get("data").getAsString());
        // The resent text is stored addressed to 1002, the receiver of the second recent
        // conversation.
        assertEquals(1002, stored.get(stored.size() - 1).getAsJsonObject().get("recid").getAsInt());
    }
}
