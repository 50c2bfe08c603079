/*
 * Shows a month calendar above a list of classrooms that can be booked for the chosen day, and
 * opens the next booking screen for a classroom that is open. initData sets selectedDate to today,
 * shows a list that holds only a date header, builds the calendar pager, and after a 300 ms delay
 * requests the classrooms for that date. Picking a day or paging to another month replaces
 * selectedDate and sends a new request; a reply with a list, or with no data, rebuilds the list
 * adapter through showClassrooms. selectedDate is shared by formatDate, the header row and the
 * booking intent, and calendarType decides which arrow the header shows.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.ClassroomModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.CustomDayView;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener only for the back button, which initViews registers.
 */
public class OrderClassroomActivity extends BaseActivity implements View.OnClickListener {

    private IconTextView backButton;
    private MarqueeTextView titleView;
    private CoordinatorLayout contentLayout;
    private MonthPager calendarPager;
    private RecyclerView recyclerView;

    /**
     * Replaced on every page change with the adapter's pagers and read with the pager position
     * modulo its size.
     */
    private ArrayList<Calendar> calendars = new ArrayList<>();
    /**
     * Stays null until initSelectedDate runs in initData; the header binding, formatDate and the
     * booking intent all read it.
     */
    private CalendarDate selectedDate;
    /**
     * Keeps the calendar refresh in onWindowFocusChanged to the first time the window gains focus.
     */
    private boolean dateInitialized = false;

    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener calendarListener;
    private int pagerPosition = MonthPager.CURRENT_DAY_INDEX;

    private BaseAdapter classroomAdapter;

    /**
     * The starting empty list; showClassrooms puts the header row into this list itself.
     */
    List<ClassroomModel.Info> classrooms = new ArrayList<>();

    /**
     * Follows the calendar's month or week mode through the adapter callback, and picks the
     * header's arrow icon.
     */
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.MONTH;

    /**
     * Created with the activity, so it posts to the looper of the thread that built the activity;
     * used for the delayed header refresh.
     */
    private Handler handler = new Handler();

    /**
     * Set by every formatDate call to a zero-padded year-month-day string, and sent to the next
     * screen.
     */
    public String appointmentDate = "";

    /**
     * The "id" extra of the launching intent, or -1 when it is absent; it goes to the next screen
     * unchanged.
     */
    private int sourceId;

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any other id does nothing.
        if(v.getId() == ResourceIds.IdRes.normal_topbar_back){
            finish();
        }
    }

    @Override
    public int getLayoutId()
    {
        return ResourceIds.LayoutRes.activity_order_classroom;
    }

    @Override
    public void initViews()
    {
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        contentLayout = findView(ResourceIds.IdRes.content);
        calendarPager = findView(ResourceIds.IdRes.calendar_view);
        recyclerView = findView(ResourceIds.IdRes.list);

        backButton.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        titleView.setText("预约专用教室");
        ParentUtils.addActivity(this);

        sourceId = getIntent().getIntExtra("id", -1);

        // Fixed calendar height of 270, converted through Utils.dpi2px with the context.
        calendarPager.setViewHeight(Utils.dpi2px(context, 270.0F));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must run before showClassrooms and the delayed load, because both the header binding and
        // formatDate read selectedDate.
        initSelectedDate();

        // Before any reply arrives, the list shows the date header on its own.
        showClassrooms(classrooms);

        initCalendarView();

        // The first request for today's classrooms runs 300 ms after setup instead of inside
        // initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadClassrooms(formatDate(selectedDate));
            }
        }, 300);
    }

    /**
     * Changes the given list by inserting a header at index 0, then builds a new adapter over that
     * same list, so the reply's list object backs the rows.
     */
    public void showClassrooms(final List<ClassroomModel.Info> items){
        // The first row is a header showing the selected date
        ClassroomModel.Info timeInfo = new ClassroomModel.Info();
        // State 2 marks the header; onBindView and getItemLayoutId both branch on it, so any other
        // state is bound as a classroom row.
        timeInfo.state = 2;
        items.add(0, timeInfo);

        classroomAdapter = new BaseAdapter() {

            @Override
            protected void onBindView(BaseViewHolder holder, final int i) {
                if(items.get(i).state == 2){
                    // The parts are joined without padding, so month 3 and day 5 show as 3 and 5,
                    // unlike the padded string from formatDate.
                    holder.setText(ResourceIds.IdRes.tv_time, selectedDate.getYear()+"年"+selectedDate.getMonth()+"月"+selectedDate.getDay()+"日");
                    // Up arrow in month mode, down arrow in week mode; the row is bound again when
                    // refreshRunnable notifies position 0.
                    if(calendarType == CalendarAttr.CalendarType.MONTH){
                        ((IconTextView)holder.getView(ResourceIds.IdRes.tv_up)).setText(ResourceIds.StringRes.icon_indicator_up);
                    }
                    if(calendarType == CalendarAttr.CalendarType.WEEK){
                        ((IconTextView)holder.getView(ResourceIds.IdRes.tv_up)).setText(ResourceIds.StringRes.icon_indicator_down);
                    }
                }else{
                    holder.setText(ResourceIds.IdRes.tv_classroom_name, items.get(i).getClassroom_name());
                    holder.setText(ResourceIds.IdRes.tv_building_name, items.get(i).getBuilding_name());
                    // Status 1 gets the fully booked label in grey on a white rounded background;
                    // any other status gets the booking label in blue.
                    if(items.get(i).getStatus() == 1){
                        holder.setText(ResourceIds.IdRes.tv_yuyue, "已满约");
                        ((TextView)holder.getView(ResourceIds.IdRes.tv_yuyue)).setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes._999999));
                        ((TextView)holder.getView(ResourceIds.IdRes.tv_yuyue)).setBackground(ContextCompat.getDrawable(context, ResourceIds.BackgroundRes.round4_white));
                    }else {
                        holder.setText(ResourceIds.IdRes.tv_yuyue, "立即预约");
                        ((TextView)holder.getView(ResourceIds.IdRes.tv_yuyue)).setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes._0367D8));
                        ((TextView)holder.getView(ResourceIds.IdRes.tv_yuyue)).setBackground(ContextCompat.getDrawable(context, ResourceIds.BackgroundRes.round4_0367d8_white));
                    }
                    // Set on each bind, so a recycled view always carries the listener for its
                    // current position.
                    holder.getView(ResourceIds.IdRes.tv_yuyue).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only status 0 opens the next screen; other statuses besides 1 still
                            // show the booking label, but a tap on them does nothing.
                            if(items.get(i).getStatus() == 0) {
                                Intent intent = new Intent(OrderClassroomActivity.this, OrderClassroomNextActivity.class);
                                intent.putExtra("year", selectedDate.getYear());
                                intent.putExtra("month", selectedDate.getMonth());
                                intent.putExtra("day", selectedDate.getDay());
                                intent.putExtra("day", selectedDate.getDay());
                                // Holds the string from the latest formatDate call, which was
                                // built from selectedDate.
                                intent.putExtra("appointment_date", appointmentDate);
                                intent.putExtra("classroom_id", items.get(i).getClassroom_id());
                                intent.putExtra("classroom_name", items.get(i).getClassroom_name());
                                intent.putExtra("building_name", items.get(i).getBuilding_name());
                                intent.putExtra("id", sourceId);
                                // Request code 1; onActivityResult only passes the result on to
                                // super.
                                startActivityForResult(intent, 1);
                            }
                        }
                    });
                }
            }

            @Override
            protected int getItemLayoutId(int i) {
                if(items.get(i).state == 2){
                    return ResourceIds.LayoutRes.item_time;
                }
                return ResourceIds.LayoutRes.item_classroom;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };

        recyclerView.setAdapter(classroomAdapter);

    }

    /**
     * The listener has to exist before the adapter, which takes it in its constructor; mark data
     * needs the adapter, and the pager is set up last.
     */
    private void initCalendarView() {
        initCalendarListener();
        CustomDayView customDayView = new CustomDayView(context, ResourceIds.LayoutRes.custom_day);
        // Starts in month mode with Monday as the first column, which matches the starting value
        // of calendarType.
        calendarAdapter = new CalendarViewAdapter(this, calendarListener, CalendarAttr.CalendarType.MONTH, CalendarAttr.WeekArrayType.Monday, customDayView);
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {

            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType currentType) {
                calendarType = currentType;
                // Brings the header back into view whenever the calendar switches mode.
                recyclerView.scrollToPosition(0);
            }
        });
        markAppointmentDates();
        initMonthPager();
    }

    private void initCalendarListener(){
        calendarListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                selectDate(date);
            }

            @Override
            public void onSelectOtherMonth(int direction) {
                // A tapped day from another month moves the pager; onPageSelected then updates the
                // selected date.
                calendarPager.selectOtherMonth(direction);
            }
        };
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    // 100 ms after a finger lifts on the list, position 0 is bound again so its
                    // arrow follows calendarType; returning false lets the list keep handling the
                    // touch.
                    handler.postDelayed(refreshRunnable, 100);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    private void initSelectedDate() {
        selectedDate = new CalendarDate();
    }

    /**
     * Each selection sends exactly one new request for its date.
     */
    private void selectDate(CalendarDate date) {
        selectedDate = date;
        loadClassrooms(formatDate(selectedDate));
    }

    /**
     * Builds the string from selectedDate and also stores it in appointmentDate as a side effect.
     */
    private String formatDate(CalendarDate date){
        String month = ""+selectedDate.getMonth();
        String day = ""+selectedDate.getDay();
        // Single digits are padded, so month 3 and day 12 give the tail "-03-12".
        if(month.length() == 1){
            month = "0"+month;
        }
        if(day.length() == 1){
            day = "0"+day;
        }
        appointmentDate = selectedDate.getYear()+"-"+month+"-"+day;
        return appointmentDate;
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Rebinds only the header row, not the classroom rows.
            classroomAdapter.notifyItemChanged(0);
        }
    };


    /**
     * Gives the calendar a map from date strings to marker values for its day cells.
     */
    private void markAppointmentDates(){
        HashMap<String, String> map = new HashMap<>();
        map.put("2017-8-9", "1");
        map.put("2017-7-9", "0");
        map.put("2017-6-9", "1");
        map.put("2017-6-10", "0");
        calendarAdapter.setMarkData(map);
    }

    private void initMonthPager() {
        calendarPager.setAdapter(calendarAdapter);
        // Opens on the page that holds today.
        calendarPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        calendarPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages fade as they move off centre: offset 0 gives alpha 1, offset 0.5 gives
                // about 0.71, and offset 1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        calendarPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                calendars = calendarAdapter.getPagers();
                // Pages are taken modulo the calendar count, so the pager position can run past
                // the size of the list. For example, position 7 over 3 calendars reads index 1.
                // The selected date follows the focused calendar's date and its classrooms are reloaded.
                if(calendars.get(position%calendars.size()) != null) {
                    CalendarDate today = calendars.get(position%calendars.size()).getSeedDate();
                    selectDate(today);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    private void loadClassrooms(String date)
    {
        // Paired with hideLoading in onAfter.
        showLoading();

        // The date is sent as the "date" parameter, along with a fixed version header.
        HttpUtils2.request(context, "classcard/special/special_classroom_list")
                .addHeader("k12av", "1.1")
                .addParams("date", date)

                .build().execute(new ResponseCallback<BaseModel<ClassroomModel>>()
        {

            @Override
            public void onSuccess(BaseModel<ClassroomModel> object)
            {
                handleResponse(object);
            }

            @Override
            public void onFail(ws_ret responeThrowable)
            {
                // On failure a message is shown over the list and the current rows stay in place.
                OrderClassroomActivity.this.showMessage(recyclerView, responeThrowable.getMsg());
            }

            @Override
            public void onNoData(ws_ret ret)
            {
                // A fresh empty list, so the screen shows only the date header.
                showClassrooms(new ArrayList<ClassroomModel.Info>());
            }

            @Override
            public void onAfter()
            {
                super.onAfter();
                // Hides the indicator that loadClassrooms showed.
                OrderClassroomActivity.this.hideLoading();
            }

            public void handleResponse(BaseModel<ClassroomModel> resp)
            {
                // A null list leaves the current rows on screen. An empty list, like a reply
                // without data, shows only the date header.
                if (resp.getData() != null && resp.getData().getList() != null)
                {

                    showClassrooms(resp.getData().getList());
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On the first gain of focus, the calendar adapter is refreshed around today; the flag
        // stops later focus changes from doing this again.
        if (hasFocus && !dateInitialized) {
            CalendarDate today = new CalendarDate();
            calendarAdapter.notifyDataChanged(today);
            dateInitialized = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result from the next screen is not used here beyond the call to super.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
