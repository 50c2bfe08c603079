/*
 * Lets the user pick a start date and an end date in a popup, using three wheels for year, month
 * and day, and reports both as zero-padded year-month-day strings. The constructor inflates the
 * layout, seeds today's date and builds the wheels, with the year wheel spanning three years
 * either side of the current year. The wheel listeners write into the shared selectedYear,
 * selectedMonth and selectedDay fields, then call updateDisplay, which copies them into whichever
 * end selectedTarget points at. Tapping the start or end row switches the target and moves the
 * wheels to that end's stored value. Confirm checks the order and hands both values to the
 * registered listener.
 */
package com.elretra.manager.parentmodule.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.widget.wheelview.OnWheelChangedListener;
import com.elretra.manager.parentmodule.widget.wheelview.WheelView;
import com.elretra.manager.parentmodule.widget.wheelview.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选择时间Popup
 */
public class DateRangePickerPopup extends PopupWindow implements View.OnClickListener {


    private Context context;
    /**
     * Read only in initDates, so "today" is fixed at the moment the popup is constructed.
     */
    private Calendar calendar = Calendar.getInstance();
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView backButton;//返回
    private TextView confirmButton;//确定
    private LinearLayout startTimeLayout;//开始时间
    private LinearLayout endTimeLayout;//结束时间
    private TextView startTimeText;
    private TextView endTimeText;
    private View leftIndicator;
    private View rightIndicator;

    private View contentView;
    /**
     * Scratch strings that updateDisplay reuses while zero-padding month and day.
     */
    String monthString, dayString;
    int currentYear, currentMonth, currentDay;
    List<String> longMonths = new ArrayList<String>();
    List<String> shortMonths = new ArrayList<String>();
    int selectedYear, selectedMonth, selectedDay;
    /**
     * The display forms are unpadded, such as 2024-3-7. The value forms are padded, such as
     * 2024-03-07, so that onClick and setDateFromString can parse them.
     */
    private String startDisplay, endDisplay, startValue, endValue;
    /**
     * Maps a year-wheel index to its year; indexOfYear does the reverse lookup.
     */
    private int[] yearRange;

    /**
     * updateDisplay treats 0 as the start end and any other value as the end. onClick only ever
     * sets 0 or 1.
     */
    int selectedTarget = 0;//选中开始时间还是结束时间
    /**
     * Stays true until the first updateDisplay call, which seeds both ends with today's date.
     */
    private boolean initialized = true;
    private boolean monthEnabled = true;
    private boolean dayEnabled = true;

    /**
     * Views are found and filled before the popup's content view is set, which happens at the end
     * of setupWheels.
     */
    public DateRangePickerPopup(Context context) {
        super();
        this.context = context;
        initViews();
        setAnimationStyle(R.style.popWindowAnim);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.p_layout_ketangfenxi_pop, null);
        backButton=(TextView)contentView.findViewById(R.id.btn_fanhui);
        confirmButton=(TextView)contentView.findViewById(R.id.btn_queding);
        startTimeLayout=(LinearLayout) contentView.findViewById(R.id.layout_starttime);
        endTimeLayout=(LinearLayout) contentView.findViewById(R.id.layout_endtime);
        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        startTimeText=(TextView)contentView.findViewById(R.id.starttime);
        endTimeText=(TextView)contentView.findViewById(R.id.endtime);
        leftIndicator=contentView.findViewById(R.id.lview);
        rightIndicator=contentView.findViewById(R.id.rview);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        initDates();

    }

    /**
     * selectedDay is not assigned here, so it is still 0 when startDisplay is built. It is seeded
     * with today's day on the first updateDisplay call.
     */
    private void initDates() {
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        // Months are held as strings and looked up with String.valueOf(month). February is in
        // neither list, so it falls through to the leap-year test wherever day counts are chosen.
        String[] longMonthArray = { "1", "3", "5", "7", "8",
                "10", "12" };
        String[] shortMonthArray = { "4", "6",
                "9", "11" };
        longMonths = Arrays.asList(longMonthArray);
        shortMonths = Arrays.asList(shortMonthArray);
        startDisplay=selectedYear + "-" + selectedMonth + "-"
                + selectedDay;
        endDisplay=selectedYear + "-" + selectedMonth + "-"
                + selectedDay;
        startTimeText.setText(startDisplay);
        endTimeText.setText("12343");
        setupWheels();
    }

    private void setupWheels() {
        // Seven consecutive years, currentYear-3 through currentYear+3.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context,
                currentYear - 3, currentYear + 3);
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(false);
        yearWheel.addChangingListener(yearChangeListener);
        // Must mirror the adapter's range in the same order, so index i holds year
        // currentYear-3+i; with 2024 as the current year, index 0 is 2021 and index 6 is 2027.
        yearRange = new int[7];
        yearRange[0] = currentYear - 3;
        yearRange[1] = currentYear - 2;
        yearRange[2] = currentYear - 1;
        yearRange[3] = currentYear;
        yearRange[4] = currentYear + 1;
        yearRange[5] = currentYear + 2;
        yearRange[6] = currentYear + 3;
        // The current year always sits at index 3 of this range.
        yearWheel.setCurrentItem(indexOfYear(currentYear));
        yearWheel.setVisibleItems(7);

        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12);
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(monthChangeListener);
        // Wheel items are zero-based, so March (month 3) is item 2.
        monthWheel.setCurrentItem(currentMonth - 1);
        monthWheel.setVisibleItems(7);

        dayWheel.setCyclic(true);
        NumericWheelAdapter dayAdapter;
        // The day adapter's length follows today's month; in April it runs 1 to 30, and in July 1
        // to 31.
        if (longMonths.contains(String.valueOf(currentMonth))) {
            dayAdapter = new NumericWheelAdapter(context, 1, 31);
        } else if (shortMonths.contains(String.valueOf(currentMonth))) {
            dayAdapter = new NumericWheelAdapter(context, 1, 30);
        } else {
            // Gregorian rule: 2024 gives 29 days, 1900 gives 28 (divisible by 100 but not 400),
            // and 2000 gives 29.
            if ((currentYear % 4 == 0 && currentYear % 100 != 0)
                    || currentYear % 400 == 0)
                dayAdapter = new NumericWheelAdapter(context, 1, 29);
            else
                dayAdapter = new NumericWheelAdapter(context, 1, 28);
        }
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(true);
        dayWheel.addChangingListener(dayChangeListener);
        dayWheel.setCurrentItem(currentDay - 1);
        dayWheel.setVisibleItems(7);

        // The popup fills the width, keeps focus, and ignores touches outside it.
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(false);


    }

    /**
     * Linear search over the seven-year range; it returns -1 for a year outside currentYear±3.
     */
    private int indexOfYear(int currentYear2) {
        for (int i = 0; i < yearRange.length; i++) {
            if (yearRange[i] == currentYear2)
                return i;
        }
        return -1;
    }

    /**
     * Rebuilding the day adapter keeps the day count in step with the month and year. Setting
     * the adapter moves a day past the end of the new month to its last day.
     */
    OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            NumericWheelAdapter dayAdapter;
            // Only the year changed, so the month comes from the month wheel's current item plus
            // one.
            if (longMonths.contains(String.valueOf((monthWheel
                    .getCurrentItem() + 1)))) {
                dayAdapter = new NumericWheelAdapter(context, 1, 31);
            } else if (shortMonths.contains(String.valueOf((monthWheel
                    .getCurrentItem() + 1)))) {
                dayAdapter = new NumericWheelAdapter(context, 1, 30);
            } else {
                // the year wheel item is an index, the range starts 3 years before the current one
                int year = currentYear + newValue - 3;
                // For example, with 2024 as the current year, a newValue of 3 gives 2024 and 29
                // February days, while a newValue of 2 gives 2023 and 28.
                if ((year % 4 == 0 && year % 100 != 0)
                        || year % 400 == 0)
                    dayAdapter = new NumericWheelAdapter(context, 1, 29);
                else
                    dayAdapter = new NumericWheelAdapter(context, 1, 28);
            }
            dayAdapter.setLabel("日");
            dayWheel.setViewAdapter(dayAdapter);
            selectedYear = indexOfYear(newValue);
            // Converts the wheel index back to the actual year, the same way as the February check
            // above.
            selectedYear = currentYear + (newValue - 3);
            // calculate is true so the active end's display and padded value are rebuilt from the
            // new selection.
            updateDisplay(selectedTarget, true);
        }
    };

    OnWheelChangedListener monthChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Converts the zero-based wheel item to a month number, so item 0 becomes January (1).
            newValue = newValue + 1;
            NumericWheelAdapter dayAdapter;
            if (longMonths.contains(String.valueOf(newValue))) {
                dayAdapter = new NumericWheelAdapter(context, 1, 31);
            } else if (shortMonths.contains(String.valueOf(newValue))) {
                dayAdapter = new NumericWheelAdapter(context, 1, 30);
            } else {
                // the year wheel item is an index, the range starts 3 years before the current one
                int year = currentYear + yearWheel.getCurrentItem() - 3;
                // The year is taken from the year wheel, because only the month changed.
                if ((year % 4 == 0 && year % 100 != 0)
                        || year % 400 == 0)
                    dayAdapter = new NumericWheelAdapter(context, 1, 29);
                else
                    dayAdapter = new NumericWheelAdapter(context, 1, 28);
            }
            dayAdapter.setLabel("日");
            dayWheel.setViewAdapter(dayAdapter);
            // Stored as the 1-based month, which updateDisplay pads when it is below 10.
            selectedMonth = newValue;
            updateDisplay(selectedTarget, true);
        }
    };

    OnWheelChangedListener dayChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Zero-based item to day of month: item 6 is day 7.
            newValue = newValue + 1;
            selectedDay = newValue;
            updateDisplay(selectedTarget, true);
        }
    };

    /**
     * Writes the selected year, month and day into the start or end fields according to
     * selectedItem. It then highlights that end's text and indicator in _D63E3E and greys the
     * other in _333333. With calculate false only the highlighting changes and the stored values
     * are kept.
     */
    private void updateDisplay(int selectedItem, boolean calculate) {
        // First call only: both ends are seeded with today's date. This is where startValue and
        // endValue first get a value.
        if (initialized) {
            startDisplay=currentYear + "-" + currentMonth + "-"
                    + currentDay;
            endDisplay=currentYear + "-" + currentMonth + "-"
                    + currentDay;
            // Pads to two digits, so month 3 becomes "03" and month 11 stays "11".
            if (currentMonth < 10) {
                monthString = "0" + currentMonth;
            } else {
                monthString = currentMonth + "";
            }
            if (currentDay < 10) {
                dayString = "0" + currentDay;
            } else {
                dayString = currentDay + "";
            }
            startValue = currentYear + "-" + monthString + "-" + dayString;
            endValue = currentYear + "-" + monthString + "-" + dayString;
            startTimeText.setText(startDisplay);
            endTimeText.setText(startDisplay);
            // Only selectedDay is seeded here; selectedYear and selectedMonth were seeded in
            // initDates and hold whatever the wheel listeners have set since.
            selectedDay = currentDay;
            initialized = false;
        }
        // Start end: the selected date overwrites startDisplay and startValue.
        if (selectedItem == 0) {
            if (calculate) {
                startDisplay=selectedYear + "-" + selectedMonth + "-"
                        + selectedDay;
                // Padding keeps startValue fixed-width for setDateFromString's substring positions
                // and for the numeric comparison in onClick.
                if (selectedMonth < 10) {
                    monthString = "0" + selectedMonth;
                } else {
                    monthString = selectedMonth + "";
                }
                if (selectedDay < 10) {
                    dayString = "0" + selectedDay;
                } else {
                    dayString = selectedDay + "";
                }
                startValue = selectedYear + "-" + monthString + "-"
                        + dayString;

            }
            startTimeText.setText(startDisplay);
            startTimeText.setTextColor(context.getResources().getColor(R.color._D63E3E));
            leftIndicator.setBackgroundColor(context.getResources().getColor(R.color._D63E3E));
            endTimeText.setTextColor(context.getResources().getColor(R.color._333333));
            rightIndicator.setBackgroundColor(context.getResources().getColor(R.color._333333));
        } else {
            // End side: same steps as above, written into endDisplay and endValue.
            if (calculate) {
                endDisplay=selectedYear + "-" + selectedMonth + "-"
                        + selectedDay;
                if (selectedMonth < 10) {
                    monthString = "0" + selectedMonth;
                } else {
                    monthString = selectedMonth + "";
                }
                if (selectedDay < 10) {
                    dayString = "0" + selectedDay;
                } else {
                    dayString = selectedDay + "";
                }
                endValue = selectedYear + "-" + monthString + "-"
                        + dayString;
            }
            endTimeText.setText(endDisplay);
            startTimeText.setTextColor(context.getResources().getColor(R.color._333333));
            leftIndicator.setBackgroundColor(context.getResources().getColor(R.color._333333));
            endTimeText.setTextColor(context.getResources().getColor(R.color._D63E3E));
            rightIndicator.setBackgroundColor(context.getResources().getColor(R.color._D63E3E));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id between back, confirm and the two date rows.
        if(v.getId()==R.id.btn_fanhui){
            this.dismiss();
        }else if(v.getId()==R.id.btn_queding){
            // Dashes are removed so the date compares as a number: 2024-03-07 becomes 20240307.
            // Padding is what keeps this order right; unpadded, 2024-3-15 (2024315) would rank
            // above 2024-10-1 (2024101).
            int startDate=Integer.parseInt(startValue.replaceAll("-", ""));
            int endtDate=Integer.parseInt(endValue.replaceAll("-",""));
            // Equal dates pass; only an end strictly before the start is refused.
            if(endtDate<startDate){
                Toast.makeText(context,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
            }else{
                // The listener is called without a null check, so it must be registered through
                // setOnDateRangeSelectedListener before confirm is tapped.
                listener.onRangeSelected(startValue,endValue);
                this.dismiss();
            }
        }else if(v.getId()==R.id.layout_starttime){
            selectedTarget=0;
            // calculate is false so switching rows only moves the highlight, leaving both stored
            // values intact before the wheels are repositioned.
            updateDisplay(selectedTarget,false);
            setDateFromString(startValue);
        }else if(v.getId()==R.id.layout_endtime){
            selectedTarget=1;
            updateDisplay(selectedTarget,false);
            setDateFromString(endValue);
        }
    }

    /**
     * Fixed positions assume the padded yyyy-MM-dd form: "2024-03-07" yields 2024, 3 and 7, which
     * become items indexOfYear(2024), 2 and 6.
     */
    private void setDateFromString(String valueString){
        int year=Integer.parseInt(valueString.substring(0,4));
        int month=Integer.parseInt(valueString.substring(5,7));
        int day=Integer.parseInt(valueString.substring(8,10));
        // indexOfYear returns -1 when the year lies outside the seven-year range.
        yearWheel.setCurrentItem(indexOfYear(year));
        monthWheel.setCurrentItem(month-1);
        dayWheel.setCurrentItem(day - 1);
    }

    /**
     * Receives the confirmed range; it is set only through the setter below.
     */
    OnDateRangeSelectedListener listener;
    public void setOnDateRangeSelectedListener(OnDateRangeSelectedListener listener){
        this.listener=listener;
    }

    /**
     * Both arguments arrive zero-padded, as in 2024-03-07, and end is never earlier than start.
     */
    public interface OnDateRangeSelectedListener {
        public void onRangeSelected(String startValue, String endValue);
    }
}
