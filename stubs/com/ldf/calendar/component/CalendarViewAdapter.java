// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of months (or weeks) for a MonthPager. Three Calendar pages are reused: the page at
 * pager position p is calendars.get(p % 3) and shows the anchor date moved by (p - anchor
 * position) months, or weeks in week mode. The day cells are drawn by Calendar itself; the day
 * view the caller passes is kept but not drawn, as there is no way to copy it for every cell.
 */
public class CalendarViewAdapter extends PagerAdapter {
    private final OnSelectDateListener listener;
    private final View dayView;
    private final boolean mondayFirst;
    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final int[] pagePositions = {-1, -1, -1};
    private CalendarAttr.CalendarType type;
    private OnCalendarTypeChanged typeListener;
    private HashMap<String, String> marks = new HashMap<>();
    private CalendarDate selected = new CalendarDate();
    private CalendarDate anchorDate = selected;
    private int anchorPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;

    private final View.OnClickListener dayClick = new View.OnClickListener() {
        @Override
        public void onClick(View cell) {
            dayTapped((CalendarDate) cell.getTag());
        }
    };

    public CalendarViewAdapter(Context context, OnSelectDateListener listener, CalendarAttr.CalendarType type,
                               CalendarAttr.WeekArrayType weekArrayType, View dayView) {
        this.listener = listener;
        this.type = type;
        this.mondayFirst = weekArrayType == CalendarAttr.WeekArrayType.Monday;
        this.dayView = dayView;
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context));
        }
    }

    /** The three reused pages. */
    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    /** Selects this date and shows it on the current page. */
    public void notifyDataChanged(CalendarDate date) {
        selected = new CalendarDate(date.getYear(), date.getMonth(), date.getDay()).modifyDay(0);
        anchorDate = selected;
        anchorPosition = currentPosition;
        refresh();
    }

    /** Marks days; keys are unpadded dates such as "2017-8-9". */
    public void setMarkData(HashMap<String, String> marks) {
        this.marks = marks == null ? new HashMap<String, String>() : marks;
        refresh();
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        typeListener = listener;
    }

    /** Folds the month to week mode, showing the given row (0-5) of the current month page. */
    public void switchToWeek(int rowIndex) {
        if (type == CalendarAttr.CalendarType.MONTH) {
            CalendarDate rowStart = Calendar.firstCell(seedAt(currentPosition), false, mondayFirst).modifyWeek(rowIndex);
            long offset = selected.epochDay() - rowStart.epochDay();
            anchorDate = offset >= 0 && offset < 7 ? selected : rowStart;
            anchorPosition = currentPosition;
            type = CalendarAttr.CalendarType.WEEK;
            refresh();
        }
        if (typeListener != null) {
            typeListener.onCalendarTypeChanged(type);
        }
    }

    /** Row of the selected day on the current page (0 in week mode). */
    public int rowOfSelected() {
        if (type == CalendarAttr.CalendarType.WEEK) {
            return 0;
        }
        CalendarDate first = Calendar.firstCell(seedAt(currentPosition), false, mondayFirst);
        long days = selected.epochDay() - first.epochDay();
        return days < 0 || days >= 42 ? 0 : (int) (days / 7);
    }

    private CalendarDate seedAt(int position) {
        int offset = position - anchorPosition;
        return type == CalendarAttr.CalendarType.WEEK ? anchorDate.modifyWeek(offset) : anchorDate.modifyMonth(offset);
    }

    private void dayTapped(CalendarDate date) {
        int direction = 0;
        if (type == CalendarAttr.CalendarType.MONTH && !date.isSameMonth(seedAt(currentPosition))) {
            direction = date.epochDay() < seedAt(currentPosition).epochDay() ? -1 : 1;
        }
        selected = date;
        anchorDate = date;
        anchorPosition = currentPosition + direction;
        refresh();
        if (listener != null) {
            listener.onSelectDate(date);
            if (direction != 0) {
                listener.onSelectOtherMonth(direction);
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < calendars.size(); i++) {
            if (pagePositions[i] >= 0) {
                render(i, pagePositions[i]);
            }
        }
    }

    private void render(int index, int position) {
        calendars.get(index).render(seedAt(position), type == CalendarAttr.CalendarType.WEEK, mondayFirst,
                selected, marks, dayClick);
    }

    @Override
    public int getCount() {
        return 2 * MonthPager.CURRENT_DAY_INDEX + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % calendars.size();
        Calendar page = calendars.get(index);
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        pagePositions[index] = position;
        render(index, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int index = position % calendars.size();
        if (pagePositions[index] == position) {
            pagePositions[index] = -1;
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != currentPosition) {
            // Paging moves the selection to the date the new page was built around.
            currentPosition = position;
            selected = seedAt(position);
            refresh();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Listener for switches between month and week mode. */
    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }
}
