package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My bookings (我的审批 → 我发出的申请): book a classroom's time slots of today, then cancel a booking. */
@RunWith(RobolectricTestRunner.class)
public class OrderClassroomActivityTest {

    /**
     * Nine bookings flow: the list of my applications, the room list, the slot grid and the submit
     * form, each started from the one before.
     */
    @Test
    public void aClassroomIsBookedForTheChosenSlotsAndABookingIsCancelled() {
        // a tall screen, so that the slot grid under the calendar is laid out whole
        RuntimeEnvironment.setQualifiers("+h1600dp");
        My_ApprovalActivity approvals = ParentScreens.open(ParentScreens.home(false), "我的审批");
        approvals.findViewById(R.id.tab_my).performClick();
        // The list is taken from the fragment at index 1 of the manager, so this depends on the
        // order in which the screen adds its fragments.
        ViewGroup mine = (ViewGroup) approvals.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView bookings = mine.findViewById(R.id.recycler_view);
        // Two bookings are seeded; the first row is the pending one, which still offers 取消预约.
        Waits.until(() -> bookings.getChildCount() == 2);
        assertEquals("课程预约|待审核|约课时间: 2024-03-12 08:00|课程时间: 2024-03-12 08:00 - 2024-03-12 09:00|取消预约",
                ParentScreens.text(bookings.getChildAt(0)));

        mine.findViewById(R.id.tv_yuyue).performClick();
        OrderClassroomActivity rooms = (OrderClassroomActivity) ParentScreens.started();
        RecyclerView roomList = rooms.findViewById(R.id.list);
        // The adapter holds four rooms, but only laid-out rows are child views, so the wait also
        // needs a second child before row 1 is read.
        Waits.until(() -> roomList.getAdapter().getItemCount() == 4 && roomList.getChildCount() > 1);
        assertEquals("音乐教室|艺术楼|立即预约", ParentScreens.text(roomList.getChildAt(1)));
        roomList.getChildAt(1).findViewById(R.id.tv_yuyue).performClick();

        OrderClassroomNextActivity slots = (OrderClassroomNextActivity) ParentScreens.started();
        RecyclerView grid = slots.findViewById(R.id.list);
        Waits.until(() -> grid.getChildCount() == 3);
        ViewGroup firstRow = grid.getChildAt(1).findViewById(R.id.lin1);
        // Tapping two cells of the first grid row chooses the range between them; the summary row
        // below then reads 08:00 - 09:00.
        firstRow.getChildAt(8).findViewById(R.id.lin_rectangle).performClick();
        firstRow.getChildAt(11).findViewById(R.id.lin_rectangle).performClick();
        Waits.until(() -> ((TextView) grid.getChildAt(2).findViewById(R.id.tv_time)).getText().toString().equals("08:00 - 09:00"));
        grid.getChildAt(2).findViewById(R.id.tv_write).performClick();

        SubmitOrderActivity submit = (SubmitOrderActivity) ParentScreens.started();
        submit.findViewById(R.id.tv_submit).performClick();
        // Submitting closes the form and refreshes the list of the first screen, which grows from
        // two to three.
        Waits.until(() -> submit.isFinishing() && bookings.getChildCount() == 3);
        JsonObject booked = K12Server.find("special_applications", "id", 7);
        // The slots are today's, so the stored date must equal LocalDate.now() as read by the
        // test's own clock.
        assertEquals(LocalDate.now().toString(), booked.get("appointment_date").getAsString());
        assertEquals("08:00-09:00", booked.get("begin_time").getAsString() + "-" + booked.get("end_time").getAsString());
        // The room list and the slot grid are closed as well, so submitting returns straight to
        // the bookings.
        assertTrue(rooms.isFinishing() && slots.isFinishing());

        // Cancelling the row at position 1 deletes the application with id 5 on the server and
        // brings the list back to two.
        bookings.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        Waits.until(() -> bookings.getChildCount() == 2);
        assertNull(K12Server.find("special_applications", "id", 5));
    }
}
