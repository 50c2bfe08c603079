// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/** Calendar listener. */
public interface OnSelectDateListener {
    /** A day was tapped. */
    void onSelectDate(CalendarDate date);

    /** The calendar asks its pager to turn by this many pages (-1 back, 1 forward). */
    void onSelectOtherMonth(int offset);
}
