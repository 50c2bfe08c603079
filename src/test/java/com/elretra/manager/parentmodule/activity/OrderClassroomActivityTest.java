/*
 * Drives the classroom-booking screens end to end under Robolectric and checks both the views and
 * the rows K12Server holds. The first test goes from the approvals screen's sent-applications tab
 * to the room list, then the slot grid, then the submit form, and then cancels a booking from the
 * same list. Every step waits with Waits.until before reading views that fill later. The second
 * test shrinks special_classrooms after the room list has loaded and taps a calendar day to make
 * the list load again. The third test reorders special_applications so that a later slot is listed
 * first, then checks that both booked cells are marked.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import com.google.gson.JsonObject;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.time.LocalDate;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My bookings (我的审批 → 我发出的申请): book a classroom's time slots of today, then cancel a booking. */
@RunWith(RobolectricTestRunner.class)
public class OrderClassroomActivityTest {

    @Test
    public void aClassroomIsBookedForTheChosenSlotsAndABookingIsCancelled() {
        // a tall screen, so that the slot grid under the calendar is laid out whole
        RuntimeEnvironment.setQualifiers("+h1600dp");
        My_ApprovalActivity approvals = ParentScreens.open(ParentScreens.home(false), "我的审批");
        approvals.findViewById(R.id.tab_my).performClick();
        // The bookings list in the second fragment is kept in a local because it is checked again
        // after submitting and after cancelling, once the later screens have finished.
        ViewGroup mine = (ViewGroup) approvals.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView bookings = mine.findViewById(R.id.recycler_view);
        Waits.until(() -> bookings.getChildCount() == 2);
        assertEquals("课程预约|待审核|约课时间: 2024-03-12 08:00|课程时间: 2024-03-12 08:00 - 2024-03-12 09:00|取消预约",
                ParentScreens.text(bookings.getChildAt(0)));

        mine.findViewById(R.id.tv_yuyue).performClick();
        OrderClassroomActivity rooms = (OrderClassroomActivity) ParentScreens.started();
        RecyclerView roomList = rooms.findViewById(R.id.list);
        // The wait needs all four adapter items and at least two laid-out rows, because row 1 is
        // read and clicked next.
        Waits.until(() -> roomList.getAdapter().getItemCount() == 4 && roomList.getChildCount() > 1);
        assertEquals("音乐教室|艺术楼|立即预约", ParentScreens.text(roomList.getChildAt(1)));
        roomList.getChildAt(1).findViewById(R.id.tv_yuyue).performClick();

        OrderClassroomNextActivity slots = (OrderClassroomNextActivity) ParentScreens.started();
        RecyclerView grid = slots.findViewById(R.id.list);
        // Three children must be laid out: row 1 holds the slot cells, and row 2 holds the summary
        // with tv_time and tv_write.
        Waits.until(() -> grid.getChildCount() == 3);
        ViewGroup firstRow = grid.getChildAt(1).findViewById(R.id.lin1);
        // Tapping cells 8 and 11 of the first row should give the span 08:00 - 09:00 in the
        // summary row, and the next wait checks that before the booking is written.
        firstRow.getChildAt(8).findViewById(R.id.lin_rectangle).performClick();
        firstRow.getChildAt(11).findViewById(R.id.lin_rectangle).performClick();
        Waits.until(() -> ((TextView) grid.getChildAt(2).findViewById(R.id.tv_time)).getText().toString().equals("08:00 - 09:00"));
        grid.getChildAt(2).findViewById(R.id.tv_write).performClick();

        SubmitOrderActivity submit = (SubmitOrderActivity) ParentScreens.started();
        submit.findViewById(R.id.tv_submit).performClick();
        // Submitting must finish the form and grow the bookings list from 2 to 3 rows, which shows
        // the list refreshes while other screens sit on top of it.
        Waits.until(() -> submit.isFinishing() && bookings.getChildCount() == 3);
        // The new row is found by id 7. Its begin and end are joined as begin-end so the span is
        // compared in one assert.
        JsonObject booked = K12Server.find("special_applications", "id", 7);
        assertEquals(LocalDate.now().toString(), booked.get("appointment_date").getAsString());
        assertEquals("08:00-09:00", booked.get("begin_time").getAsString() + "-" + booked.get("end_time").getAsString());
        // The rooms and slots screens must also be finishing, so submitting closes the whole
        // booking chain back to the approvals screen.
        assertTrue(rooms.isFinishing() && slots.isFinishing());

        // Cancelling the row at position 1 must bring the list back to two rows and remove the
        // application with id 5 from the table.
        bookings.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        Waits.until(() -> bookings.getChildCount() == 2);
        assertNull(K12Server.find("special_applications", "id", 5));
    }

    @Test
    public void aDayWithoutClassroomsListsNone() {
        Sessions.login(RuntimeEnvironment.getApplication(), "parent01");
        // The activity is built directly after Sessions.login, skipping the approvals path. Its
        // first load must report four rooms before the table is changed.
        OrderClassroomActivity rooms = Robolectric.buildActivity(OrderClassroomActivity.class).setup().get();
        RecyclerView roomList = rooms.findViewById(R.id.list);
        Waits.until(() -> roomList.getAdapter().getItemCount() == 4);
        // no special classroom is left, so the day tapped next has none
        K12Server.table("special_classrooms").remove(0);
        K12Server.table("special_classrooms").remove(0);
        K12Server.table("special_classrooms").remove(0);
        MonthPager calendar = rooms.findViewById(R.id.calendar_view);
        // CURRENT_DAY_INDEX is reduced modulo 3 to index getPagers(). The first child of that
        // page's first row is the day tapped.
        Calendar page = ((CalendarViewAdapter) calendar.getAdapter()).getPagers().get(MonthPager.CURRENT_DAY_INDEX % 3);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        // With no rooms left, the adapter settles on one item, not zero.
        Waits.until(() -> roomList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void backToBackBookingsListedLaterFirstAreBothTaken() {
        RuntimeEnvironment.setQualifiers("+h1600dp");
        Sessions.login(RuntimeEnvironment.getApplication(), "parent01");
        // 09:00-10:00 of the same room and day, listed before the seeded 08:00-09:00
        JsonObject early = K12Server.find("special_applications", "id", 5);
        // deepCopy keeps the room and date of id 5, while the copy gets id 8 and the 09:00-10:00
        // span.
        JsonObject later = early.deepCopy();
        later.addProperty("id", 8);
        later.addProperty("begin_time", "09:00");
        later.addProperty("end_time", "10:00");
        // Removing id 5 and adding it back after the copy puts 09:00-10:00 ahead of 08:00-09:00 in
        // the table's order.
        K12Server.table("special_applications").remove(early);
        K12Server.table("special_applications").add(later);
        K12Server.table("special_applications").add(early);
        // The extras open the slot grid directly for classroom 1 on 2024-03-12, the day the seeded
        // 08:00 booking uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderClassroomNextActivity.class)
                .putExtra("year", 2024).putExtra("month", 3).putExtra("day", 12)
                .putExtra("appointment_date", "2024-03-12").putExtra("classroom_id", 1);
        OrderClassroomNextActivity slots = Robolectric.buildActivity(OrderClassroomNextActivity.class, intent).setup().get();
        RecyclerView grid = slots.findViewById(R.id.list);
        Waits.until(() -> grid.getChildCount() == 3);
        ViewGroup firstRow = grid.getChildAt(1).findViewById(R.id.lin1);
        ViewGroup secondRow = grid.getChildAt(1).findViewById(R.id.lin2);
        // A visible lin_color marks a taken cell. Cell 8 of the first row and cell 0 of the second
        // row must both show it, so the reversed order loses neither booking.
        assertEquals(View.VISIBLE, firstRow.getChildAt(8).findViewById(R.id.lin_color).getVisibility());
        assertEquals(View.VISIBLE, secondRow.getChildAt(0).findViewById(R.id.lin_color).getVisibility());
    }
}
