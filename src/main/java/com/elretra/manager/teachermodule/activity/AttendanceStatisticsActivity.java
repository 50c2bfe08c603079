/*
 * Shows a class's attendance for one chosen day. A CalendarView picks the date, loadDayDetails
 * fetches that day's sign periods from the class-card service, and showDayDetails binds them into
 * a RecyclerView. Each row shows a period's time span and, when the period has a sign list, its
 * expected, arrived, late and absent counts. Users with power 1 who are viewing today get sign-in
 * and sign-out buttons that open StudentSignInActivity, and tapping a row opens
 * AttendanceDetailActivity. initCalendar sets selectedDate, classId and power, which the request
 * and every row binding read. onResume reloads, so the counts stay current after returning from
 * those screens.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.CommonAdapter;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.ViewHolder;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.DayDetailModel;
import com.elretra.manager.teachermodule.response.MonthlyDetailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceStatisticsActivity extends BaseActivity {
    private IconTextView backButton;
    private MarqueeTextView titleText;
    CalendarView calendarView;
    private RecyclerView recyclerView;
    private String currentTime;
    String classId;
    /**
     * Month and year strings are kept in step with the calendar; month is always two digits, such
     * as "03".
     */
    private String month;
    private String year;
    private CommonAdapter<DayDetailModel.ListBean> adapter;
    /**
     * Selected day as zero-padded yyyy-MM-dd. It is sent as the request's date and compared with
     * today's date to decide whether the sign buttons show.
     */
    String selectedDate;
    MonthlyDetailModel.ListBean monthlyDetail;
    /**
     * Permission level from the "power" extra; only 1 shows the sign-in and sign-out buttons, and
     * only for today.
     */
    int power = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attendance_statistics;
    }

    @Override
    public void initView() {
        titleText = findView(R.id.normal_topbar_title);
        backButton = findView(R.id.normal_topbar_back);
        calendarView = findView(R.id.cv_time);
        recyclerView = findView(R.id.rv_list);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText("考勤统计");
        initCalendar();
        if (TextUtils.isEmpty(classId)) return;
    }

    private void initCalendar() {
        // Reads the extras that every later request and row binding depends on.
        power = getIntent().getIntExtra("power", 0);
        classId = getIntent().getStringExtra("class_id");
        // The calendar opens on the current date, so selectedDate, year and month describe today
        // until the user picks another day.
        selectedDate = formatDate(calendarView.getDate());
        String[] split = selectedDate.split("-");
        year = split[0];
        month = split[1];
        // Days after the opening date cannot be picked.
        calendarView.setMaxDate(calendarView.getDate());
        // The lower bound starts from the current time with only year, day of month and hour
        // replaced. It is therefore the first day of the current month in 2018 at hour 0, with the
        // current minutes and seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2018);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long time = calendar.getTimeInMillis();
        calendarView.setMinDate(time);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int y, int m,
                                            int d) {
                // m is zero-based
                if (m + 1 < 10) {
                    // Example: March arrives as m = 2 and becomes "03"; November arrives as m = 10
                    // and becomes "11".
                    month = "0" + (m + 1);
                } else {
                    month = "" + (m + 1);
                }
                if (selectedDate.equals(y + "-" + month + "-" + d)) return;
                // Days below 10 are padded so selectedDate stays in yyyy-MM-dd form; day 5 becomes
                // "05".
                if (d < 10) {
                    selectedDate = y + "-" + month + "-0" + d;
                } else {
                    selectedDate = y + "-" + month + "-" + d;
                }
                year = "" + y;
                // Each newly picked day triggers a fresh request, and an existing adapter is
                // reused for the result.
                loadDayDetails();
            }
        });
    }

    private String getNowTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String date1 = simpleDateFormat.format(date);
        return date1;
    }

    /**
     * The yyyy-MM-dd pattern gives a zero-padded date in the default time zone. Both selectedDate
     * and the today check in the row binding use this form, so they compare as equal strings.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d = sdf.format(new Date(timestamp));
        String year = d.split("-")[0];
        String month = d.split("-")[1];
        String day = d.split("-")[2];
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Formats num into format and styles everything from index 2 to the end at 30dp in black,
     * leaving the first two characters in the default style. Example: a six-character result gets
     * both spans over indexes 2 to 6. A result shorter than two characters makes setSpan throw.
     */
    final SpannableStringBuilder buildCountSpan(String format, String num) {
        String text = String.format(format, num);
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new AbsoluteSizeSpan(Utils.dp2px(this, 30.0F)), 2,
                text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 2,
                text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    private void loadDayDetails() {
        // The loading dialog shown here is closed in onAfter rather than in each outcome callback.
        showLoading("请稍后...", (LoadingDialog) null);
        HttpUtils2.buildClassCardRequest(this, "classcard/attendance_sheet/day_details")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("class_id", classId)
                .addParams("date", selectedDate)
                .build().execute(new ResponseCallback<BaseModel<DayDetailModel>>() {

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseModel<DayDetailModel> model) {
                // A null list clears the rows from the previous day.
                if (model.getData() == null || model.getData().getList() == null) {
                    if (adapter != null) adapter.updateData(new ArrayList<DayDetailModel.ListBean>());
                    return;
                }
                showDayDetails(model.getData().getList());
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                super.onNoData(ws_ret);
                // A day with no data also empties the list. Before the first successful load there
                // is no adapter, so nothing is shown.
                if (adapter != null) adapter.updateData(new ArrayList<DayDetailModel.ListBean>());
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                // On failure the rows of the previously loaded day stay on screen.
                showSnackbar(calendarView, ws_ret.getMsg());
            }
        });
    }

    private void showDayDetails(final List<DayDetailModel.ListBean> list) {
        // The adapter and layout manager are created on the first non-empty result; later results
        // only swap the data. The binding reads selectedDate and power each time a row is bound,
        // so rows always reflect the current day.
        if (adapter == null) {
            adapter = new CommonAdapter<DayDetailModel.ListBean>(context,
                    R.layout.item_attendance_statistics, list) {
                @Override
                public void convert(ViewHolder holder, final DayDetailModel.ListBean item) {
                    final TextView timeText = holder.getView(R.id.tv_time);
                    final TextView detailText = holder.getView(R.id.tv_detail);
                    final TextView toComeText = holder.getView(R.id.tv_come);
                    final TextView toArrivedText = holder.getView(R.id.tv_arrived);
                    final TextView toLateText = holder.getView(R.id.tv_late);
                    final TextView toAbsenceText = holder.getView(R.id.tv_non_arrived);
                    final TextView qianDaoText = holder.getView(R.id.tv_qian_tdao);
                    final TextView qingTuiText = holder.getView(R.id.tv_qian_tui);
                    final LinearLayout setupLayout = holder.getView(R.id.ll_setup_detail);
                    final LinearLayout setupLayout1 = holder.getView(R.id.ll_setup);
                    final LinearLayout getBundleLayout = holder.getView(R.id.ll_btn);

                    Resources resources = getResources();
                    // The period that contains the current time gets the highlight colour; other
                    // periods get the grey background.
                    getBundleLayout.setBackgroundColor(isInTimeRange(item.getStart_time(), item.getEnd_time()) ? resources.getColor(R.color._EFF6FA) : resources.getColor(R.color._f5f5f5));
                    timeText.setText(item.getStart_time() + " - " + item.getEnd_time());
                    // Sign buttons appear only for today and power 1. The else branch hides them
                    // again on recycled rows.
                    if (selectedDate.equals(formatDate(System.currentTimeMillis())) && power == 1) {
                        setupLayout1.setVisibility(View.VISIBLE);
                    } else {
                        setupLayout1.setVisibility(View.GONE);
                    }
                    // Periods with no sign list hide the counts and clear the click handlers left
                    // from an earlier use of the recycled row view.
                    if (item.getSign_list() == null) {
                        setupLayout.setVisibility(View.GONE);
                        qianDaoText.setOnClickListener(null);
                        qingTuiText.setOnClickListener(null);
                        getBundleLayout.setOnClickListener(null);
                        return;
                    } else {
                        setupLayout.setVisibility(View.VISIBLE);
                    }
                    // Each count is turned into a string and styled by buildCountSpan, using the
                    // label formats from resources.
                    toComeText.setText(buildCountSpan(getString(R.string.to_come), item.getTotal() + ""));
                    toArrivedText.setText(buildCountSpan(getString(R.string.to_arrived), item.getActual() + ""));
                    toLateText.setText(buildCountSpan(getString(R.string.to_late), item.getLate_num() + ""));
                    toAbsenceText.setText(buildCountSpan(getString(R.string.non_arrival), item.getNot_sign_num() + ""));

                    qianDaoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Counts students with sign_in 0. When there are none, a snackbar is
                            // shown instead of navigating. Otherwise StudentSignInActivity opens
                            // with type 1 for this period's sign_id and the selected date.
                            int qianDao = 0, qingTui = 0;
                            for (DayDetailModel.ListBean.SignListBean signListBean : item.getSign_list()) {
                                if (signListBean.getSign_in() == 0) {
                                    qianDao++;
                                }
                                if (signListBean.getSign_out() == 0) {
                                    qingTui++;
                                }
                            }
                            if (qianDao == 0) {
                                showSnackbar(recyclerView, "学生已全部签到");
                                return;
                            }
                            Intent intent = new Intent(AttendanceStatisticsActivity.this, StudentSignInActivity.class);
                            intent.putExtra("class_id", classId);
                            intent.putExtra("type", 1);
                            intent.putExtra("date", selectedDate);
                            intent.putExtra("sign_id", item.getSign_id());
                            startActivity(intent);
                        }
                    });

                    qingTuiText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same tally as the sign-in button but keyed on sign_out 0, opening
                            // StudentSignInActivity with type 2.
                            int qianDao = 0, qingTui = 0;
                            for (DayDetailModel.ListBean.SignListBean signListBean : item.getSign_list()) {
                                if (signListBean.getSign_in() == 0) {
                                    qianDao++;
                                }
                                if (signListBean.getSign_out() == 0) {
                                    qingTui++;
                                }
                            }
                            if (qingTui == 0) {
                                showSnackbar(recyclerView, "学生已全部签退");
                                return;
                            }
                            Intent intent = new Intent(AttendanceStatisticsActivity.this, StudentSignInActivity.class);
                            intent.putExtra("class_id", classId);
                            intent.putExtra("type", 2);
                            intent.putExtra("date", selectedDate);
                            intent.putExtra("sign_id", item.getSign_id());
                            startActivity(intent);
                        }
                    });

                    getBundleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the row's displayed time span as sign_id_time, together with
                            // the period id and the selected date.
                            Intent intent = new Intent(AttendanceStatisticsActivity.this, AttendanceDetailActivity.class);
                            intent.putExtra("class_id", classId);
                            intent.putExtra("sign_id_time", timeText.getText().toString());
                            intent.putExtra("sign_id", item.getSign_id());
                            intent.putExtra("date", selectedDate);
                            openActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(list);
        }
    }

    /**
     * Parses both bounds and the current time with HH:mm, so all three fall on the same base day
     * and only hour and minute count. Both bounds are exclusive: with 08:00 and 09:00, a current
     * time of 08:30 gives true, while exactly 08:00 or 09:00 gives false. Text that does not parse
     * as HH:mm prints a stack trace and yields false.
     */
    public static boolean isInTimeRange(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date begin = simpleDateFormat.parse(startTime);
            Date end = simpleDateFormat.parse(endTime);
            Date nowTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

            return nowTime.after(begin) && nowTime.before(end);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    @Override
    protected void onResume() {
        // initData makes no request, so the first load comes from here. Reloading on every resume
        // also refreshes the counts after returning from the sign-in or detail screens.
        currentTime = getNowTime();
        loadDayDetails();
        super.onResume();
    }
}
