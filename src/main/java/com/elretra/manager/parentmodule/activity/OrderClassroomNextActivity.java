/*
 * Lets the user pick a date and a run of 15-minute slots for one classroom, then passes the chosen
 * range on to SubmitOrderActivity. initData builds the fixed grid of 66 TimeSlot entries (06:00 to
 * 22:15) and the week/month calendar, and after a 200 ms delay loads the slot list for the date in
 * the intent. loadSlotList marks booked slots as state 2 in the model, then setupAdapter rebuilds
 * a three-item list: a date header, the slot grid and a footer with the range and submit button.
 * Picking another date or month page goes through setSelectedDate, which clears the grid state and
 * reloads. Taps on the grid change the shared selection lists, repaint the cells and rebind the
 * footer.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.ResourceIds.ColorRes;
import com.elretra.manager.parentmodule.ResourceIds.IdRes;
import com.elretra.manager.parentmodule.ResourceIds.LayoutRes;
import com.elretra.manager.parentmodule.ResourceIds.StringRes;
import com.elretra.manager.parentmodule.response.SlotListModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.CustomDayView;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OrderClassroomNextActivity extends BaseActivity implements View.OnClickListener {
    private IconTextView backButton;
    private MarqueeTextView titleView;
    private CalendarViewAdapter calendarAdapter;
    private CoordinatorLayout contentLayout;
    private OnSelectDateListener calendarListener;
    private MonthPager monthPager;
    private LinearLayout bgLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced from calendarAdapter.getPagers() on each page change; a pager position is mapped
     * onto it with a modulo.
     */
    private ArrayList<Calendar> calendarList = new ArrayList<>();
    private boolean initialized = false;
    private int currentPage = MonthPager.CURRENT_DAY_INDEX;
    /**
     * Created empty in initCalendarDate, set to the intent's date by syncCalendarToDate, then
     * replaced by each date the calendar reports; the header and the submit intent read it.
     */
    private CalendarDate selectedDate;
    private BaseAdapter slotAdapter;
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.WEEK;
    private int intentYear;
    private int intentMonth;
    private int intentDay;
    /**
     * Set only while the footer is bound and read by its submit button, so they always match the
     * range the footer last showed.
     */
    private int maxSlotIndex = 0;
    private int minSlotIndex = 0;
    private Handler handler = new Handler();
    /**
     * Rebinds only the header, so its date and arrow icon follow calendarType after a touch on the
     * list.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (slotAdapter != null) {
                slotAdapter.notifyItemChanged(0);
            }
        }
    };

    /**
     * State of the last tapped cell (1 selected, 0 cleared); the footer uses it to decide whether
     * maxSlotIndex is an inclusive or exclusive end.
     */
    public int lastClickState = 0;
    private LayoutInflater inflater;
    public int slotCursor = -1;
    public int slotLimit = -1;
    /**
     * Filled by markSlotRange with every index inside a server-reported booking; it can hold
     * repeats when bookings overlap, which the range check below ignores.
     */
    public List<Integer> occupiedSlotIndices = new ArrayList<>();
    /**
     * One entry per cell in the order addSlotViews created them; since the rows are added 0 to 65
     * after setupAdapter clears this list, entry i is the cell of timeSlots index i, which
     * setSlotRangeState depends on.
     */
    private List<LinearLayout> slotColorViews = new ArrayList<>();
    /**
     * Holds the tapped endpoints, not every index in the range; the painted range runs from its
     * min to its max.
     */
    private List<Integer> selectedSlotIndices = new ArrayList<>();

    /**
     * Index in this list equals TimeSlot.index, because the four add methods append in index order
     * 0 to 65.
     */
    private List<TimeSlot> timeSlots = new ArrayList<>();
    private String appointmentDate;
    private int appointmentId;
    private int classroomId;
    private String classroomName;
    private String buildingName;

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.normal_topbar_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_order_classroom_next;
    }

    @Override
    public void initViews() {
        backButton = (IconTextView) findView(IdRes.normal_topbar_back);
        titleView = (MarqueeTextView) findView(IdRes.normal_topbar_title);
        contentLayout = (CoordinatorLayout) findView(IdRes.content);
        bgLayout = (LinearLayout) findView(IdRes.lin_bg);
        monthPager = (MonthPager) findView(IdRes.calendar_view);
        recyclerView = (RecyclerView) findView(IdRes.list);
        backButton.setOnClickListener(this);
    }

    /**
     * One 15-minute cell; its beginTime also serves as the end time of the cell before it, which
     * is how ranges are turned into times.
     */
    public class TimeSlot {
        public String beginTime;
        public String label;
        public int index;
        public int state = 0; //0空闲,1本人已选中,2别人已预订

        public TimeSlot(String beginTime, String label, int index) {
            this.beginTime = beginTime;
            this.label = label;
            this.index = index;
        }
    }

    /**
     * viewType 2 is the date header, 3 the footer, and the default 0 the slot grid.
     */
    public class AdapterItem {
        public int viewType = 0;
    }

    @Override
    public void initData() {
        titleView.setText("预约专用教室");
        ParentUtils.addActivity(this);
        inflater = LayoutInflater.from(context);
        // Missing extras fall back to -1 for ids and 0 for the date parts.
        appointmentId = getIntent().getIntExtra("id", -1);
        intentYear = getIntent().getIntExtra("year", 0);
        intentMonth = getIntent().getIntExtra("month", 0);
        intentDay = getIntent().getIntExtra("day", 0);
        appointmentDate = getIntent().getStringExtra("appointment_date");
        classroomId = getIntent().getIntExtra("classroom_id", -1);
        classroomName = getIntent().getStringExtra("classroom_name");
        buildingName = getIntent().getStringExtra("building_name");
        monthPager.setViewHeight(com.ldf.calendar.Utils.dpi2px(context, 270.0F));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The slot table must exist before any adapter binds, since the grid rows take fixed
        // subLists of it.
        addMorningSlots();
        addMidDaySlots();
        addAfternoonSlots();
        addEveningSlots();

        // initCalendarDate has to run first, because the calendar listener and syncCalendarToDate
        // both use selectedDate.
        initCalendarDate();
        initCalendar();

        // After 200 ms the calendar is moved to the intent date, the content is scrolled by one
        // cell height, the calendar collapses to the week holding the selected row, and the first
        // slot list is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                syncCalendarToDate();
                com.ldf.calendar.Utils.scrollTo(contentLayout,
                        recyclerView,
                        monthPager.getCellHeight(), 200);
                calendarAdapter.switchToWeek(monthPager.getRowIndex());
                loadSlotList(appointmentDate, classroomId);
            }
        }, 200);

        // bgLayout stays over the screen for 300 ms, so it hides the setup steps posted at 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgLayout.setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * Called after every slot-list response; it builds a fresh adapter, so the grid views are
     * recreated from the current TimeSlot states.
     */
    private void setupAdapter(final int appointmentNum) {
        // Cleared here because onBind of the grid item appends 66 new color views, and their order
        // must start at index 0.
        slotColorViews.clear();
        final List<AdapterItem> items = new ArrayList<>();
        AdapterItem headerItem = new AdapterItem();
        headerItem.viewType = 2;
        AdapterItem commonItem = new AdapterItem();
        AdapterItem footerItem = new AdapterItem();
        footerItem.viewType = 3;
        items.add(headerItem);
        items.add(commonItem);
        items.add(footerItem);
        slotAdapter = new BaseAdapter() {
            @Override
            protected void onBind(BaseViewHolder holder, int position) {
                // Header: shows the selected date and an up icon when the calendar is in month
                // mode, a down icon in week mode.
                if (items.get(position).viewType == 2) {
                    holder.setText(IdRes.tv_time, selectedDate.getYear() + "年" + selectedDate.getMonth() + "月" + selectedDate.getDay() + "日");
                    if (calendarType == CalendarAttr.CalendarType.MONTH) {
                        ((IconTextView) holder.getView(IdRes.tv_up)).setText(StringRes.icon_indicator_up);
                    }
                    if (calendarType == CalendarAttr.CalendarType.WEEK) {
                        ((IconTextView) holder.getView(IdRes.tv_up)).setText(StringRes.icon_indicator_down);
                    }
                } else if (items.get(position).viewType == 3) {
                    // Footer: with indices 3 and 7 selected after a select tap, min 3 and max
                    // 7+1=8 give "06:45 - 08:00"; after a clearing tap max is already one past the
                    // last kept cell and is used as is.
                    if (selectedSlotIndices != null && selectedSlotIndices.size() > 0) {
                        holder.getView(IdRes.tv_time).setVisibility(View.VISIBLE);
                        maxSlotIndex = Collections.max(selectedSlotIndices);
                        minSlotIndex = Collections.min(selectedSlotIndices);
                        if (lastClickState == 1) {
                            maxSlotIndex += 1;
                        }
                        holder.setText(IdRes.tv_time, timeSlots.get(minSlotIndex).beginTime + " - " + timeSlots.get(maxSlotIndex).beginTime);
                    } else {
                        holder.getView(IdRes.tv_time).setVisibility(View.INVISIBLE);
                    }
                    holder.getView(IdRes.tv_write).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submitting needs at least one selected index; the times sent are
                            // those computed in the last footer bind.
                            if (selectedSlotIndices.size() == 0) {
                                showToast("请点击空格选择时间");
                                return;
                            }
                            Intent intent = new Intent(OrderClassroomNextActivity.this, SubmitOrderActivity.class);
                            intent.putExtra("appointment_date", appointmentDate);
                            intent.putExtra("classroom_id", classroomId);
                            intent.putExtra("classroom_name", classroomName);
                            intent.putExtra("building_name", buildingName);
                            intent.putExtra("month", selectedDate.getMonth());
                            intent.putExtra("day", selectedDate.getDay());
                            intent.putExtra("begin_time", timeSlots.get(minSlotIndex).beginTime);
                            intent.putExtra("end_time", timeSlots.get(maxSlotIndex).beginTime);
                            intent.putExtra("id", appointmentId);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Grid item: six rows of up to 12 cells, the last row holding indices 60 to
                    // 65.
                    holder.setText(IdRes.tv_classroom_name, classroomName);
                    holder.setText(IdRes.tv_building_name, buildingName);
                    holder.setText(IdRes.tv_appointment_num, appointmentNum + "");
                    addSlotViews((LinearLayout) holder.getView(IdRes.lin1), timeSlots.subList(0, 12));
                    addSlotViews((LinearLayout) holder.getView(IdRes.lin2), timeSlots.subList(12, 24));
                    addSlotViews((LinearLayout) holder.getView(IdRes.lin3), timeSlots.subList(24, 36));
                    addSlotViews((LinearLayout) holder.getView(IdRes.lin4), timeSlots.subList(36, 48));
                    addSlotViews((LinearLayout) holder.getView(IdRes.lin5), timeSlots.subList(48, 60));
                    addSlotViews((LinearLayout) holder.getView(IdRes.lin6), timeSlots.subList(60, timeSlots.size()));
                }

            }

            @Override
            protected int getItemLayout(int viewType) {
                // The argument is used as a position in items, so 0 maps to item_time, 1 to
                // item_sel_time and 2 to item_sel_time_second.
                if (items.get(viewType).viewType == 2) {
                    return LayoutRes.item_time;
                } else if (items.get(viewType).viewType == 3) {
                    return LayoutRes.item_sel_time_second;
                } else {
                    return LayoutRes.item_sel_time;
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        recyclerView.setAdapter(slotAdapter);
    }

    /**
     * Overwrites the fields of the existing selectedDate object rather than replacing it, then
     * tells the calendar to show that date.
     */
    private void syncCalendarToDate() {
        selectedDate.setYear(intentYear);
        selectedDate.setMonth(intentMonth);
        selectedDate.setDay(intentDay);
        calendarAdapter.notifyDataChanged(selectedDate);
    }

    private void initCalendarDate() {
        selectedDate = new CalendarDate();
    }

    private void initCalendar() {
        initCalendarListeners();
        CustomDayView customDayView = new CustomDayView(context, LayoutRes.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                this,
                calendarListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Monday,
                customDayView);
        // Keeps calendarType in step with the calendar so the header arrow is right, and scrolls
        // the list back to its top.
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType currentCalendarType) {
                OrderClassroomNextActivity.this.calendarType = currentCalendarType;
                recyclerView.scrollToPosition(0);
            }
        });
        // The mark data has to be set on calendarAdapter before initMonthPager hands the adapter
        // to the pager.
        initMarkedDates();
        initMonthPager();
    }

    private void initCalendarListeners() {
        calendarListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate calendarDate) {
                setSelectedDate(calendarDate);
            }

            @Override
            public void onSelectOtherMonth(int direction) {
                monthPager.selectOtherMonth(direction);
            }
        };
        // Posts refreshRunnable 100 ms after each finger lift anywhere on the list, giving the
        // calendar time to switch type first.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    handler.postDelayed(refreshRunnable, 100);
                }
                // Returning false never takes the gesture, so taps still reach the grid cells.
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

    /**
     * A new date wipes all selection and booking state before the reload; the grid views are not
     * repainted here but are rebuilt by setupAdapter when the response arrives.
     */
    private void setSelectedDate(CalendarDate calendarDate) {
        this.selectedDate = calendarDate;
        formatSelectedDate(selectedDate);
        if (slotAdapter != null) {
            slotAdapter.notifyItemChanged(0);
        }
        for (TimeSlot slot : timeSlots) {
            slot.state = 0;
        }
        occupiedSlotIndices.clear();
        selectedSlotIndices.clear();
        loadSlotList(appointmentDate, classroomId);
    }

    /**
     * Pads month and day to two digits, so year 2017, month 6, day 9 gives "2017-06-09"; the
     * result also becomes appointmentDate for the next request.
     */
    private String formatSelectedDate(CalendarDate calendarDate) {
        String month = selectedDate.getMonth() + "";
        String day = selectedDate.getDay() + "";
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        appointmentDate = selectedDate.getYear() + "-" + month + "-" + day;
        return appointmentDate;
    }

    /**
     * Hands the calendar a fixed map of four date keys to "1" or "0" values.
     */
    private void initMarkedDates() {
        HashMap<String, String> markData = new HashMap<>();
        markData.put("2017-8-9", "1");
        markData.put("2017-7-9", "0");
        markData.put("2017-6-9", "1");
        markData.put("2017-6-10", "0");
        calendarAdapter.setMarkData(markData);
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades neighbouring months: position 0 gives alpha 1, 0.75 gives 0.5 and ±1 gives
                // 0.
                page.setAlpha((float) Math.sqrt(1.0F - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                calendarList = calendarAdapter.getPagers();
                // The pager position is folded onto the reused page list; that page's seed date
                // becomes the selection and triggers a reload.
                if (calendarList.get(position % calendarList.size()) != null) {
                    CalendarDate currentDate = calendarList.get(position % calendarList.size()).getSeedDate();
                    setSelectedDate(currentDate);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once per activity instance, guarded by initialized, and points the calendar at
        // today's date.
        if (hasFocus && !initialized) {
            CalendarDate today = new CalendarDate();
            calendarAdapter.notifyDataChanged(today);
            initialized = true;
        }
    }

    /**
     * Inflates one cell per slot into the row; each cell keeps its own TimeSlot and color view for
     * its click handler.
     */
    public void addSlotViews(LinearLayout layout, List<TimeSlot> slots) {
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < slots.size(); i++) {
            final TimeSlot slot = slots.get(i);
            View childView = inflater.inflate(LayoutRes.item_rectangle, null);
            final LinearLayout lin_rectangle = (LinearLayout) childView.findViewById(IdRes.lin_rectangle);
            final LinearLayout lin_color = (LinearLayout) childView.findViewById(IdRes.lin_color);
            slotColorViews.add(lin_color);
            // Every cell after the first gets a -1 dp left margin so neighbouring borders overlap.
            if (i > 0) {
                parms.setMargins(com.ldf.calendar.Utils.dpi2px(context, -1f), 0, 0, 0);
                childView.setLayoutParams(parms);
            }
            // Only hour cells (labels like "06:") show the label block; "00" cells also hide v1,
            // and blank-label cells keep it.
            if (TextUtils.isEmpty(slots.get(i).label) || "00".equals(slots.get(i).label)) {
                childView.findViewById(IdRes.lin1).setVisibility(View.GONE);
                if ("00".equals(slots.get(i).label)) {
                    childView.findViewById(IdRes.v1).setVisibility(View.GONE);
                }
            }
            // The 22:00 and 22:15 cells are invisible and cannot be tapped, so the latest
            // selectable cell is 21:45 and its +1 end lands on 22:00.
            if ("22:00".equals(slots.get(i).beginTime) || "22:15".equals(slots.get(i).beginTime)) {
                lin_rectangle.setVisibility(View.INVISIBLE);
            }
            setSlotBackground(slot.state, lin_color);
            ((TextView) childView.findViewById(IdRes.tv_time)).setText(slots.get(i).label);
            lin_rectangle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Booked cells ignore taps.
                    if (slot.state == 2) {
                        return;
                    }
                    slot.state = (slot.state == 1) ? 0 : 1;
                    lastClickState = slot.state;
                    if (slot.state == 1) { //选择操作
                        selectedSlotIndices.add(slot.index);
                        // The new range runs from the lowest to the highest selected index,
                        // including cells never tapped.
                        int max = Collections.max(selectedSlotIndices);
                        int min = Collections.min(selectedSlotIndices);
                        boolean isException = false;
                        // Any booked index inside the range undoes this tap: the cell is reset,
                        // its index removed and a toast shown.
                        for (Integer i : occupiedSlotIndices) {
                            if (i >= min && i <= max) {
                                isException = true;
                                break;
                            }
                        }
                        if (isException) {
                            slot.state = 0;
                            selectedSlotIndices.remove(Integer.valueOf(slot.index));
                            setSlotBackground(slot.state, lin_color);
                            showToast("请选择未占用时间");
                            return;
                        }
                        // Paints the whole range as selected and rebinds the footer so the shown
                        // times change.
                        setSlotRangeState(min, max, 1);
                        if (slotAdapter != null) {
                            slotAdapter.notifyItemChanged(2);
                        }
                    } else {  //取消操作
                        // Clearing tap: with endpoints [3,7], tapping 5 drops 7, adds 5 to give
                        // [3,5], and clears cells 5 to 7, leaving 3 and 4 selected.
                        int oldMax = Collections.max(selectedSlotIndices);
                        int min = Collections.min(selectedSlotIndices);
                        Iterator<Integer> iter = selectedSlotIndices.iterator();
                        while (iter.hasNext()) {
                            int i = iter.next();
                            if (i > slot.index) {
                                iter.remove();
                            }
                        }
                        selectedSlotIndices.add(slot.index);
                        int max = Collections.max(selectedSlotIndices);
                        min = Collections.min(selectedSlotIndices);
                        // Clears from the tapped cell up to the old end, so the tapped cell itself
                        // becomes free.
                        setSlotRangeState(max, oldMax, 0);
                        // When the tapped cell was the lowest one, the range collapses to one
                        // index and the whole selection is dropped.
                        if (max == min) {
                            selectedSlotIndices.clear();
                        }
                        if (slotAdapter != null) {
                            slotAdapter.notifyItemChanged(2);
                        }
                    }
                }
            });
            layout.addView(childView);
        }
    }

    /**
     * Changes both the model state and the cell color for every index from start to end inclusive,
     * so the cells must already exist.
     */
    public void setSlotRangeState(int startIndex, int endIndex, int state) {
        for (int i = startIndex; i <= endIndex; i++) {
            if (state == 2) {
                occupiedSlotIndices.add(i);
            }
            timeSlots.get(i).state = state;
            setSlotBackground(state, slotColorViews.get(i));
        }
    }

    /**
     * Model-only version of setSlotRangeState, used while the response is parsed and before the
     * grid views are built.
     */
    public void markSlotRange(int startIndex, int endIndex, int state) {
        for (int i = startIndex; i <= endIndex; i++) {
            if (state == 2) {
                occupiedSlotIndices.add(i);
            }
            timeSlots.get(i).state = state;
        }
    }

    /**
     * Booked cells get the _ffe4e4 background, selected ones _CCE4FF, and free ones hide the color
     * layer.
     */
    public void setSlotBackground(int state, LinearLayout lin_color) {
        if (state == 2) {
            lin_color.setVisibility(View.VISIBLE);
            lin_color.setBackground(ContextCompat.getDrawable(context, ColorRes._ffe4e4));
        } else if (state == 1) {
            lin_color.setVisibility(View.VISIBLE);
            lin_color.setBackground(ContextCompat.getDrawable(context, ColorRes._CCE4FF));
        } else {
            lin_color.setVisibility(View.GONE);
        }
    }

    /**
     * Hour cells are labelled with the hour and a colon, the next cell "00", and the two after
     * blank, so the row reads like a time scale.
     */
    public void addMorningSlots() {
        timeSlots.add(new TimeSlot("06:00", "06:", 0));
        timeSlots.add(new TimeSlot("06:15", "00", 1));
        timeSlots.add(new TimeSlot("06:30", "", 2));
        timeSlots.add(new TimeSlot("06:45", "", 3));
        timeSlots.add(new TimeSlot("07:00", "07:", 4));
        timeSlots.add(new TimeSlot("07:15", "00", 5));
        timeSlots.add(new TimeSlot("07:30", "", 6));
        timeSlots.add(new TimeSlot("07:45", "", 7));
        timeSlots.add(new TimeSlot("08:00", "08:", 8));
        timeSlots.add(new TimeSlot("08:15", "00", 9));
        timeSlots.add(new TimeSlot("08:30", "", 10));
        timeSlots.add(new TimeSlot("08:45", "", 11));
        timeSlots.add(new TimeSlot("09:00", "09:", 12));
        timeSlots.add(new TimeSlot("09:15", "00", 13));
        timeSlots.add(new TimeSlot("09:30", "", 14));
        timeSlots.add(new TimeSlot("09:45", "", 15));
    }

    public void addMidDaySlots() {
        timeSlots.add(new TimeSlot("10:00", "10:", 16));
        timeSlots.add(new TimeSlot("10:15", "00", 17));
        timeSlots.add(new TimeSlot("10:30", "", 18));
        timeSlots.add(new TimeSlot("10:45", "", 19));
        timeSlots.add(new TimeSlot("11:00", "11:", 20));
        timeSlots.add(new TimeSlot("11:15", "00", 21));
        timeSlots.add(new TimeSlot("11:30", "", 22));
        timeSlots.add(new TimeSlot("11:45", "", 23));
        timeSlots.add(new TimeSlot("12:00", "12:", 24));
        timeSlots.add(new TimeSlot("12:15", "00", 25));
        timeSlots.add(new TimeSlot("12:30", "", 26));
        timeSlots.add(new TimeSlot("12:45", "", 27));
        timeSlots.add(new TimeSlot("13:00", "13:", 28));
        timeSlots.add(new TimeSlot("13:15", "00", 29));
        timeSlots.add(new TimeSlot("13:30", "", 30));
        timeSlots.add(new TimeSlot("13:45", "", 31));
    }

    public void addAfternoonSlots() {
        timeSlots.add(new TimeSlot("14:00", "14:", 32));
        timeSlots.add(new TimeSlot("14:15", "00", 33));
        timeSlots.add(new TimeSlot("14:30", "", 34));
        timeSlots.add(new TimeSlot("14:45", "", 35));
        timeSlots.add(new TimeSlot("15:00", "15:", 36));
        timeSlots.add(new TimeSlot("15:15", "00", 37));
        timeSlots.add(new TimeSlot("15:30", "", 38));
        timeSlots.add(new TimeSlot("15:45", "", 39));
        timeSlots.add(new TimeSlot("16:00", "16:", 40));
        timeSlots.add(new TimeSlot("16:15", "00", 41));
        timeSlots.add(new TimeSlot("16:30", "", 42));
        timeSlots.add(new TimeSlot("16:45", "", 43));
        timeSlots.add(new TimeSlot("17:00", "17:", 44));
        timeSlots.add(new TimeSlot("17:15", "00", 45));
        timeSlots.add(new TimeSlot("17:30", "", 46));
        timeSlots.add(new TimeSlot("17:45", "", 47));
    }

    public void addEveningSlots() {
        timeSlots.add(new TimeSlot("18:00", "18:", 48));
        timeSlots.add(new TimeSlot("18:15", "00", 49));
        timeSlots.add(new TimeSlot("18:30", "", 50));
        timeSlots.add(new TimeSlot("18:45", "", 51));
        timeSlots.add(new TimeSlot("19:00", "19:", 52));
        timeSlots.add(new TimeSlot("19:15", "00", 53));
        timeSlots.add(new TimeSlot("19:30", "", 54));
        timeSlots.add(new TimeSlot("19:45", "", 55));
        timeSlots.add(new TimeSlot("20:00", "20:", 56));
        timeSlots.add(new TimeSlot("20:15", "00", 57));
        timeSlots.add(new TimeSlot("20:30", "", 58));
        timeSlots.add(new TimeSlot("20:45", "", 59));
        timeSlots.add(new TimeSlot("21:00", "21:", 60));
        timeSlots.add(new TimeSlot("21:15", "00", 61));
        timeSlots.add(new TimeSlot("21:30", "", 62));
        timeSlots.add(new TimeSlot("21:45", "", 63));
        timeSlots.add(new TimeSlot("22:00", "22:", 64));
        timeSlots.add(new TimeSlot("22:15", "00", 65));
    }

    /**
     * Shows the loading view, posts date and classroom_id, and hides the loading view in onAfter
     * whatever the outcome.
     */
    private void loadSlotList(String appointmentDate, int classroomId) {
        showLoading();
        HttpUtils2.request(context, "classcard/special/slot_list")
                .addHeader("k12av", "1.1")
                .addParams("date", appointmentDate)
                .addParams("classroom_id", classroomId + "")
                .build().execute(new ResponseCallback<BaseModel<SlotListModel>>() {
            @Override
            public void onSuccess(BaseModel<SlotListModel> model) {
                handleSlotList(model);
            }

            @Override
            public void onFail(ws_ret error) {
                showSnackbar(recyclerView, error.getMsg());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }

            public void handleSlotList(BaseModel<SlotListModel> model) {
                // An empty or missing list skips marking, but the adapter is still rebuilt below.
                if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                    if (model.getData().getList().size() > 0) {
                        // beginIndex is found separately for each entry, so a range is marked
                        // correctly whatever order the entries arrive in.
                        for (SlotListModel.Info info : model.getData().getList()) {
                            // If begin_time matches no slot, marking starts at index 0; if
                            // end_time matches none, that entry marks nothing.
                            int beginIndex = 0;
                            for (TimeSlot slot : timeSlots) {
                                if (info.getBegin_time().equals(slot.beginTime)) {
                                    beginIndex = slot.index;
                                }
                                if (info.getEnd_time().equals(slot.beginTime)) {
                                    // end_time names the first free cell, so the booking ends one
                                    // index earlier: 09:00 to 10:00 marks indices 12 to 15.
                                    int endIndex = slot.index - 1;
                                    markSlotRange(beginIndex, endIndex, 2);
                                    break;
                                }
                            }
                        }

                    }
                }

                // Any exception while reading the count, such as null data, leaves it at 0, and
                // the grid is still built.
                int appointmentNum = 0;
                try {
                    appointmentNum = model.getData().getAppointment_num();
                } catch (Exception exc) {
                }
                setupAdapter(appointmentNum);
            }
        });
    }

}
