/*
 * Drives the teacher's group send from start to end. It opens the selection screen from the
 * message tab's top-bar button. There it ticks a whole class of parents, one parent of another
 * class and one teacher. On the send screen it takes one parent off before sending. Each new
 * screen is picked up with ImScreens.next. The result is read back from the K12Server im_messages
 * table, not from the screen.
 */
package com.elretra.manager.teachermodule;

import static com.elretra.manager.teachermodule.ImScreens.child;
import static com.elretra.manager.teachermodule.ImScreens.group;
import static com.elretra.manager.teachermodule.ImScreens.row;
import static com.elretra.manager.teachermodule.ImScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.activity.ImGroupSendActivity;
import com.elretra.manager.teachermodule.activity.ImSelectActivity;
import com.elretra.manager.teachermodule.fragment.ImIndexFragment;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import k12server.K12Server;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 群发: choosing parents by class or one by one and teachers, taking one off, sending to the rest. */
@RunWith(RobolectricTestRunner.class)
public class ImSelectTest {

    /**
     * Runs after every test, even a failing one, so what ImScreens set up is ended before the next
     * test logs in again.
     */
    @After
    public void tearDown() {
        ImScreens.stop();
    }

    @Test
    public void chosenParentsAndTeachersGetTheMessageExceptTheOneTakenOff() {
        ImScreens.login(true);
        View tab = ImScreens.tab(ImScreens.home(), ImIndexFragment.class);
        // The right button in the message tab's top bar starts the selection screen, which
        // ImScreens.next then hands over.
        tab.findViewById(R.id.normal_topbar_right1).performClick();
        ImSelectActivity select = ImScreens.next(ImSelectActivity.class);
        ExpandableListView parents = select.findViewById(R.id.parent_list);
        // The groups fill in later, so the test waits for all three before any lookup by group or
        // child index.
        Waits.until(() -> parents.getExpandableListAdapter().getGroupCount() == 3);
        // The third class shows no group checkbox, so only groups 0 and 1 are picked from.
        assertEquals(View.GONE, group(parents, 2).findViewById(R.id.select_group_checkbox).getVisibility());
        // Group 0 is picked whole, while from group 1 only its second child is picked.
        group(parents, 0).findViewById(R.id.select_group_checkbox).performClick();
        child(parents, 1, 1).findViewById(R.id.select_child_checkbox).performClick();
        select.findViewById(R.id.tab_teacher).performClick();
        ListView teachers = select.findViewById(R.id.teacher_list);
        Waits.until(() -> teachers.getCount() == 4);
        row(teachers, 2).findViewById(R.id.select_checkbox).performClick();
        // Every pick is counted: the three parents of group 0 (three before one is deleted below),
        // one parent of group 1 and one teacher make 5.
        assertEquals("确定(5)", text(select.getWindow().getDecorView(), R.id.select_done));
        select.findViewById(R.id.select_done).performClick();

        ImGroupSendActivity send = ImScreens.next(ImGroupSendActivity.class);
        ExpandableListView chosen = send.findViewById(R.id.parent_list);
        // Only the two classes with picked parents come across to the send screen.
        assertEquals(2, chosen.getExpandableListAdapter().getGroupCount());
        assertEquals("王小红妈妈", text(child(chosen, 0, 2), R.id.item_name));
        // Deleting the third parent of the first class leaves 2, so she must not be among the
        // receivers.
        child(chosen, 0, 2).findViewById(R.id.icon_delete).performClick();
        assertEquals(2, chosen.getExpandableListAdapter().getChildrenCount(0));
        ListView chosenTeachers = send.findViewById(R.id.teacher_list);
        assertEquals("陈老师", text(row(chosenTeachers, 0), R.id.item_name));
        ((EditText) send.findViewById(R.id.chat_input)).setText("周五下午家长会");
        send.findViewById(R.id.chat_send).performClick();
        assertTrue(send.isFinishing());
        // The screen finishes at once but the messages are stored later, so the test waits for 5
        // picks minus 1 removed = 4 rows.
        Waits.until(() -> receiversOf("周五下午家长会").size() == 4);
        // List equality also checks the order in which the messages were stored.
        assertEquals(List.of(2001, 2002, 2005, 1002), receiversOf("周五下午家长会"));
    }

    /**
     * Collects the recid of every stored message whose data equals text, in table order. The list
     * is empty while none has arrived.
     */
    private static List<Integer> receiversOf(String text) {
        List<Integer> receivers = new ArrayList<>();
        // Reading the table inside a lock on K12Server.class keeps the loop from running alongside
        // other code that holds the same lock.
        synchronized (K12Server.class) {
            for (JsonElement message : K12Server.table("im_messages")) {
                if (message.getAsJsonObject().get("data").getAsString().equals(text)) {
                    receivers.add(message.getAsJsonObject().get("recid").getAsInt());
                }
            }
        }
        return receivers;
    }
}
