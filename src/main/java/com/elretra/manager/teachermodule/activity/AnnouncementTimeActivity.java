/*
 * Collects when a post is displayed and returns it through setResult. The radio button picks
 * between always on (mTimeType 0) and a day range (1), and the 确定 button in the top bar builds the
 * result Intent. For a range, both typed days are parsed with the shared formatter and turned into
 * epoch seconds. A day that fails to parse keeps the screen open with a toast instead of
 * returning.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * When a billboard post shows: always (mTimeType 0) or from a start day to an end day (1, the
 * days as yyyy-MM-dd). 确定 returns mTimeType, mStartTime and mEndTime (seconds), and the text
 * shown (string_time, sj).
 */
public class AnnouncementTimeActivity extends BaseActivity {
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement_time;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("选择时间");
        final RadioButton always = findView(R.id.rb_always);
        final EditText start = findView(R.id.et_start_time);
        final EditText end = findView(R.id.et_end_time);
        // A caller that sends no mTimeType gets the default 1, so the always button starts
        // unchecked and a range is assumed.
        always.setChecked(getIntent().getIntExtra("mTimeType", 1) == 0);
        TextView ok = findView(R.id.normal_topbar_right2);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                if (always.isChecked()) {
                    result.putExtra("mTimeType", 0).putExtra("string_time", "一直显示").putExtra("sj", "一直显示");
                } else {
                    try {
                        // SimpleDateFormat parses in the device's default time zone, and
                        // Locale.CHINA only sets the locale. Dividing the milliseconds by 1000
                        // gives the seconds that the extras carry.
                        long from = day.parse(start.getText().toString().trim()).getTime() / 1000;
                        // Adding 24*3600-1 = 86399 seconds moves the end from that day's midnight
                        // to its last second, so the end day itself is included: a day that parses
                        // to second T ends at T + 86399.
                        long to = day.parse(end.getText().toString().trim()).getTime() / 1000 + 24 * 3600 - 1;
                        String text = start.getText().toString().trim() + "至" + end.getText().toString().trim();
                        // The seconds are sent as strings, not longs, so a receiver must read them
                        // with getStringExtra.
                        result.putExtra("mTimeType", 1).putExtra("mStartTime", String.valueOf(from))
                                .putExtra("mEndTime", String.valueOf(to)).putExtra("string_time", text).putExtra("sj", text);
                    } catch (ParseException e) {
                        // Returning here skips setResult and finish, which leaves the form open
                        // for correction.
                        showToast("请按 2024-01-31 的格式填写日期");
                        return;
                    }
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
