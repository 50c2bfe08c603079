/*
 * Covers the teacher's contact lists in two places: the contacts tab of the home, without a chat
 * server, and the contact picker opened from the messages tab, with one. Teachers appear in a flat
 * list whose letter header is shown or hidden per row. Parents appear in an expandable list
 * grouped by class, with activation counts. Rows are read through ImScreens.row, group and child,
 * which ask the adapter to draw a fresh view at an index, so rows off the screen can be checked
 * too.
 */
package com.elretra.manager.teachermodule;

import static com.elretra.manager.teachermodule.ImScreens.child;
import static com.elretra.manager.teachermodule.ImScreens.group;
import static com.elretra.manager.teachermodule.ImScreens.row;
import static com.elretra.manager.teachermodule.ImScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.activity.ImChatActivity;
import com.elretra.manager.teachermodule.activity.ImContactActivity;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;
import com.elretra.manager.teachermodule.fragment.ImIndexFragment;
import com.elretra.manager.teachermodule.fragment.LetterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher and parent contacts: by letter and by class, phones and activation counts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @After
    public void tearDown() {
        // Destroys the services started through ImScreens and stops the chat server, so each test
        // starts without them.
        ImScreens.stop();
    }

    @Test
    public void contactsTabGroupsTeachersByLetterAndStudentsByClassWithPhones() {
        ImScreens.login(false);
        View tab = ImScreens.tab(ImScreens.home(), LetterFragment.class);
        assertEquals("通讯录", text(tab, R.id.normal_topbar_title));
        ListView teachers = tab.findViewById(R.id.teacher_list);
        // Waits for all four teacher rows. The catalog header is part of each row, so its
        // visibility is checked row by row.
        Waits.until(() -> teachers.getCount() == 4);
        assertEquals("A", text(row(teachers, 0), R.id.catalog));
        assertEquals("曹老师", text(row(teachers, 1), R.id.title));
        assertEquals(View.GONE, row(teachers, 2).findViewById(R.id.catalog).getVisibility());
        // Tapping the rel area expands the phone block. The row is fetched again afterwards
        // because row() redraws it from the adapter's current state.
        row(teachers, 1).findViewById(R.id.rel).performClick();
        assertEquals(View.VISIBLE, row(teachers, 1).findViewById(R.id.lin_phone_info).getVisibility());
        assertEquals("13800000013", text(row(teachers, 1), R.id.tv_phone));
        // A teacher with no phone number shows "暂无" instead of a number.
        assertEquals("暂无", text(row(teachers, 0), R.id.tv_phone));

        tab.findViewById(R.id.tab_parent).performClick();
        ExpandableListView parents = tab.findViewById(R.id.parent_list);
        Waits.until(() -> parents.getExpandableListAdapter().getGroupCount() == 3);
        // Each counter reads activated over total for a class: 2 of 3 and 1 of 2. The third class
        // hides its counter.
        assertEquals("激活2人/共3人", text(group(parents, 0), R.id.jihuo_count_tv));
        assertEquals("激活1人/共2人", text(group(parents, 1), R.id.jihuo_count_tv));
        assertEquals(View.GONE, group(parents, 2).findViewById(R.id.jihuo_count_tv).getVisibility());
        // As with the teacher rows, the child view is redrawn after the click in order to see its
        // expanded parent list.
        child(parents, 0, 0).findViewById(R.id.rel).performClick();
        View student = child(parents, 0, 0);
        assertEquals("李小明", text(student, R.id.item_name));
        assertEquals(View.VISIBLE, student.findViewById(R.id.recycler_parent).getVisibility());
        // On the contacts tab an inactive parent reads "该家长未激活", while the picker shows the
        // shorter "未激活".
        assertEquals("该家长未激活", text(child(parents, 0, 2), R.id.item_is_jihuo));
    }

    @Test
    public void chatContactsShowTeachersAndParentsByClassAndOpenAChat() {
        ImScreens.login(true);
        View tab = ImScreens.tab(ImScreens.home(), ImIndexFragment.class);
        // The messages tab's top-right button opens the contact picker, and ImScreens.next finds
        // its start intent and builds it.
        tab.findViewById(R.id.normal_topbar_right).performClick();
        ImContactActivity contacts = ImScreens.next(ImContactActivity.class);
        ListView teachers = contacts.findViewById(R.id.teacher_list);
        Waits.until(() -> teachers.getCount() == 4);
        assertEquals("Z", text(row(teachers, 3), R.id.catalog));
        assertEquals("赵老师", text(row(teachers, 3), R.id.title));

        contacts.findViewById(R.id.tab_parent).performClick();
        ExpandableListView parents = contacts.findViewById(R.id.parent_list);
        Waits.until(() -> parents.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("激活2人/共3人", text(group(parents, 0), R.id.jihuo_count_tv));
        assertEquals("王小红妈妈", text(child(parents, 0, 2), R.id.item_name));
        assertEquals("未激活", text(child(parents, 0, 2), R.id.item_is_jihuo));
        // With group 0 expanded, flat position 0 is its header, 1 is child 0 and 2 is child 1. The
        // click therefore opens the chat of the second parent in that class.
        parents.expandGroup(0);
        Waits.until(() -> true);
        parents.performItemClick(null, 2, 0);
        ImChatActivity chat = ImScreens.next(ImChatActivity.class);
        assertEquals("王小红爸爸", text(chat.getWindow().getDecorView(), R.id.normal_topbar_title));
    }
}
