// Stand-in for the calendar library (com.ldf.calendar), which no registry serves.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ldf.calendar.model.CalendarDate;

import java.util.Map;

/**
 * One page of the calendar: six equal rows of seven day cells for a month, or only the first
 * row for a week. Days outside the page's month are grey, the selected day is highlighted and
 * marked days are underlined. Each cell's tag is its CalendarDate.
 */
public class Calendar extends LinearLayout {
    private static final int ROWS = 6;
    private CalendarDate seed = new CalendarDate();

    public Calendar(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The date this page was built around; the pager takes it as the selection when the page shows. */
    public CalendarDate getSeedDate() {
        return seed;
    }

    /** The first day shown: the start of the week of the seed, or of the week of the month's 1st. */
    public static CalendarDate firstCell(CalendarDate seed, boolean weekOnly, boolean mondayFirst) {
        CalendarDate from = weekOnly ? seed : new CalendarDate(seed.getYear(), seed.getMonth(), 1).modifyDay(0);
        int weekStart = mondayFirst ? java.util.Calendar.MONDAY : java.util.Calendar.SUNDAY;
        return from.modifyDay(-((from.dayOfWeek() - weekStart + 7) % 7));
    }

    public void render(CalendarDate seed, boolean weekOnly, boolean mondayFirst, CalendarDate selected,
                       Map<String, String> marks, View.OnClickListener onDayClick) {
        this.seed = seed;
        removeAllViews();
        CalendarDate day = firstCell(seed, weekOnly, mondayFirst);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            if (weekOnly && row > 0) {
                continue;
            }
            for (int col = 0; col < 7; col++) {
                line.addView(cell(day, seed, weekOnly, selected, marks, onDayClick),
                        new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                day = day.modifyDay(1);
            }
        }
    }

    private TextView cell(CalendarDate day, CalendarDate seed, boolean weekOnly, CalendarDate selected,
                          Map<String, String> marks, View.OnClickListener onDayClick) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(String.valueOf(day.getDay()));
        cell.setTag(day);
        boolean inPage = weekOnly || day.isSameMonth(seed);
        cell.setTextColor(inPage ? Color.BLACK : Color.LTGRAY);
        if (day.equals(selected)) {
            cell.setBackgroundColor(0xFF0367D8);
            cell.setTextColor(Color.WHITE);
        }
        if (marks != null && marks.containsKey(day.toString())) {
            cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        cell.setOnClickListener(onDayClick);
        return cell;
    }
}
