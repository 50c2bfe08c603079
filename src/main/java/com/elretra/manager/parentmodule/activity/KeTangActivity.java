/*
 * Shows a ViewPager of lesson lists with a TabLayout above it, one page per course of the user's
 * class. The course list comes from school_public/class_course, and the pager adapter is set only
 * once that request has been handled. The adapter reads the shared courses list on demand and is
 * never notified of changes, so the list should stay as it is after showCourses. The top bar also
 * opens a date range popup and writes the chosen range back into the button's text.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.CourseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.fragment.KeTangListFragment;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.DateRangePickerPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂: the child's lessons, one tab per course of the class ("全科", id 0, first). The top bar's
 * 选择时间 opens the date range popup and shows the range chosen.
 */
public class KeTangActivity extends BaseActivity {
    /**
     * Filled from the response and then given 全科 at the front; index i here is page i and tab i.
     */
    private final List<CourseModel.ListEntity> courses = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_ketang;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("课堂");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Declared final so the popup listener can write the range back into the same button.
        final TextView range = findView(R.id.normal_topbar_right2);
        range.setText("选择时间");
        range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateRangePickerPopup popup = new DateRangePickerPopup(KeTangActivity.this);
                popup.setOnDateRangeSelectedListener(new DateRangePickerPopup.OnDateRangeSelectedListener() {
                    @Override
                    public void onRangeSelected(String startValue, String endValue) {
                        // The button text becomes start~end, using the two values exactly as the
                        // popup hands them over.
                        range.setText(startValue + "~" + endValue);
                    }
                });
                popup.showAsDropDown(v);
            }
        });
        pager = findView(R.id.ketang_pager);
        ((TabLayout) findView(R.id.ketang_tabs)).setupWithViewPager(pager);
        // The class id comes from the logged-in user's details and is sent as a string.
        HttpUtils2.get(this, "school_public/class_course")
                .addHeader("k12av", "1.1")
                .addParams("class_id", String.valueOf(ParentUtils.getUserInfo(this).getDetails().getClass_id()))
                .with(this)
                .build()
                .execute(new ResponseCallback<BaseModel<CourseModel>>() {
                    @Override
                    public void onSuccess(BaseModel<CourseModel> model) {
                        courses.addAll(model.getData().getList());
                    }

                    @Override
                    public void onAfter() {
                        // add(0, ...) puts 全科 (course id 0) ahead of whatever courses were loaded,
                        // so it is the first tab; showCourses runs after that insert.
                        courses.add(0, new CourseModel.ListEntity(0, "全科", true));
                        showCourses();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failure only shows the server's message as a toast.
                        showToast(error.getMsg());
                    }
                });
    }

    private void showCourses() {
        // getItem builds each page from the course at its position; FragmentPagerAdapter calls it
        // only when the fragment manager does not already hold that page's fragment.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return KeTangListFragment.newInstance(courses.get(position).getCourse_id(), courses.get(position).getCourse_name());
            }

            @Override
            public int getCount() {
                return courses.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles are the course names, so the first tab reads 全科.
                return courses.get(position).getCourse_name();
            }
        });
    }
}
