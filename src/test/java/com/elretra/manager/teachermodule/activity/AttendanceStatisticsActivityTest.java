/*
 * Checks the attendance statistics of class 301 as teacher01 sees it with power 1. Each test
 * builds the screen, waits for its two period rows and then picks calendar days. Picks go through
 * pick, which reaches into the CalendarView delegate by reflection to call the date listener the
 * screen registered. Rows are compared as their '|'-joined visible texts from Rows.text, so a
 * hidden count or button drops out of the string.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.Rows;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks a day as a tap on the calendar does: the calendar's date listener hears it. */
    private static void pick(CalendarView calendar, int year, int month, int day) throws Exception {
        // mDelegate is a private CalendarView field. The listener may be declared on the
        // delegate's class or on one of its superclasses, so the search climbs the class chain.
        Object delegate = field(CalendarView.class, "mDelegate").get(calendar);
        Class<?> type = delegate.getClass();
        while (type != null) {
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() == CalendarView.OnDateChangeListener.class) {
                    f.setAccessible(true);
                    ((CalendarView.OnDateChangeListener) f.get(delegate)).onSelectedDayChange(calendar, year, month, day);
                    return;
                }
            }
            type = type.getSuperclass();
        }
        // Reached only when no class in the delegate's chain declares a field of the listener
        // type.
        throw new AssertionError("no date listener");
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on type itself, not inherited ones.
        // setAccessible lets a private one be read.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Class 301's attendance, opened by teacher01, who may sign the class in. */
    private AttendanceStatisticsActivity openClass301() {
        Sessions.login(app, "teacher01");
        // the calendar's today comes from the emulated clock: it is set to the real date of the server's today
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Intent intent = new Intent(app, AttendanceStatisticsActivity.class).putExtra("class_id", "301").putExtra("power", 1);
        return Robolectric.buildActivity(AttendanceStatisticsActivity.class, intent).setup().visible().get();
    }

    @Test
    public void showsEachPeriodsCountsOfTheChosenDayAndSignsInOnlyToday() throws Exception {
        AttendanceStatisticsActivity attendance = openClass301();
        // Rows.shown waits until the adapter holds both periods before any row is read.
        RecyclerView periods = Rows.shown(attendance.findViewById(R.id.rv_list), 2);
        // today: nobody has signed in yet, and the head of the class card may sign them in
        assertEquals("07:30 - 08:00|详情|应到3|实到0|迟到0|未到3|签到|签退", Rows.text(Rows.row(periods, 0)));
        // Tapping 签到 does not sign in here. It starts the sign-in screen, whose intent carries
        // type 1 and sign_id 1 for this period.
        Rows.row(periods, 0).findViewById(R.id.tv_qian_tdao).performClick();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(StudentSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("type", 0));
        assertEquals(1, signIn.getIntExtra("sign_id", 0));

        // Month 2 is March, so this picks 4 March 2024, a day with records.
        pick(attendance.findViewById(R.id.cv_time), 2024, 2, 4);
        // Waiting on the text covers the reload. Of 3 expected, 2 came and 1 is missing (2 + 1 =
        // 3), and 1 of those who came was late.
        Waits.until(() -> Rows.text(Rows.row(periods, 0)).equals("07:30 - 08:00|详情|应到3|实到2|迟到1|未到1"));
        assertEquals("13:30 - 14:00|详情|应到3|实到3|迟到0|未到0", Rows.text(Rows.row(periods, 1)));
        // ll_setup, the bar with the signing buttons, is hidden for a past day.
        assertEquals(View.GONE, Rows.row(periods, 1).findViewById(R.id.ll_setup).getVisibility());

        // a day without records: the periods without their counts
        pick(attendance.findViewById(R.id.cv_time), 2024, 2, 5);
        Waits.until(() -> Rows.text(Rows.row(periods, 0)).equals("07:30 - 08:00|详情"));
    }

    @Test
    public void aPastDayTappedOnTheCalendarOffersNoSigning() throws Exception {
        AttendanceStatisticsActivity attendance = openClass301();
        RecyclerView periods = Rows.shown(attendance.findViewById(R.id.rv_list), 2);
        // a tap also moves the calendar's own date to the day
        CalendarView calendar = attendance.findViewById(R.id.cv_time);
        // setDate moves the calendar itself to 4 March before the listener call. In the first test
        // the calendar stays on today.
        calendar.setDate(LocalDate.of(2024, 3, 4).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        pick(calendar, 2024, 2, 4);
        Waits.until(() -> Rows.text(Rows.row(periods, 0)).equals("07:30 - 08:00|详情|应到3|实到2|迟到1|未到1"));
        // Even when the calendar's own date is that past day, the signing bar stays hidden.
        assertEquals(View.GONE, Rows.row(periods, 0).findViewById(R.id.ll_setup).getVisibility());
    }
}
