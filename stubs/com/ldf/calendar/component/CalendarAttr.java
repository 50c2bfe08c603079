// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar.component;

public class CalendarAttr {
    /** A page shows a whole month or a single week. */
    public enum CalendarType {
        WEEK, MONTH
    }

    /** The first day of each row. */
    public enum WeekArrayType {
        Sunday, Monday
    }
}
