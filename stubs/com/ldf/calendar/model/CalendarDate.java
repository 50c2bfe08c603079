// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** A day of the calendar: year, month (1-12) and day of month. New instances are today. */
public class CalendarDate implements Serializable {
    private int year;
    private int month;
    private int day;

    public CalendarDate() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** The same day n months later (or earlier), kept inside the shorter month: Jan 31 + 1 = Feb 28/29. */
    public CalendarDate modifyMonth(int months) {
        Calendar c = toCalendar(year, month, 1);
        c.add(Calendar.MONTH, months);
        int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(day, 1), lastDay));
        return of(c);
    }

    public CalendarDate modifyWeek(int weeks) {
        return modifyDay(7 * weeks);
    }

    public CalendarDate modifyDay(int days) {
        Calendar c = toCalendar(year, month, day);
        c.add(Calendar.DAY_OF_MONTH, days);
        return of(c);
    }

    /** java.util.Calendar.SUNDAY (1) to SATURDAY (7). */
    public int dayOfWeek() {
        return toCalendar(year, month, day).get(Calendar.DAY_OF_WEEK);
    }

    /** Days since 1970-01-01, for counting the days between two dates. */
    public long epochDay() {
        return toCalendar(year, month, day).getTimeInMillis() / 86400000L;
    }

    public boolean isSameMonth(CalendarDate other) {
        CalendarDate a = modifyDay(0);
        CalendarDate b = other.modifyDay(0);
        return a.year == b.year && a.month == b.month;
    }

    private static Calendar toCalendar(int year, int month, int day) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.setLenient(true);
        c.set(year, month - 1, day);
        return c;
    }

    private static CalendarDate of(Calendar c) {
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    /** Unpadded, as "2017-8-9". */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
