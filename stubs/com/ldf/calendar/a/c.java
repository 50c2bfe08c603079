// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar.a;

import com.ldf.calendar.model.CalendarDate;

/** Calendar listener (shrunk name). */
public interface c {
    /** A day was tapped. */
    void a(CalendarDate date);

    /** The calendar asks its pager to turn by this many pages (-1 back, 1 forward). */
    void a(int direction);
}
