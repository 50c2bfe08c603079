package com.elretra.manager.teachermodule.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.LianxiStateListFragment;

/**
 * The exercise list of a course, grade or class group: one tab per status (all, in progress,
 * ended, marked), each a LianxiStateListFragment; the counts of the class and own exercises
 * above them.
 */
public class LianxiClassListActivity extends BaseActivity implements LianxiStateListFragment.StateCountListener {
    /**
     * Position i of the pager uses STATES[i] and TITLES[i], so both arrays must keep the same
     * length.
     */
    private static final int[] STATES = {0, 1, 2, 3};
    private static final String[] TITLES = {"全部", "进行中", "已截止", "已完成"};
    private TextView countText;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_lianxi_class_list;
    }

    @Override
    protected void initViews() {
        // Kept so the pages can read it through getTitleText.
        title = getIntent().getStringExtra("title");
        ((TextView) findView(R.id.normal_topbar_title)).setText(title);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countText = findView(R.id.lianxi_count_text);
        // Without a "type" extra the pages get 11.
        final int type = getIntent().getIntExtra("type", 11);
        final String classId = getIntent().getStringExtra("class_id");
        final String courseId = getIntent().getStringExtra("course_id");
        final String groupId = getIntent().getStringExtra("group_id");
        final String gradeId = getIntent().getStringExtra("grade_id");
        final int teacherType = getIntent().getIntExtra("mTeacherType", 0);
        ViewPager pager = findView(R.id.lianxi_pager);
        // every page keeps its view: a page registers on the event bus once, when its view is made
        pager.setOffscreenPageLimit(STATES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                LianxiStateListFragment fragment = LianxiStateListFragment.newInstance(STATES[position], type, classId, courseId, groupId, gradeId, teacherType);
                // Every page reports to this screen, so the line shows the counts of whichever
                // page reported last.
                fragment.setCountListener(LianxiClassListActivity.this);
                return fragment;
            }

            @Override
            public int getCount() {
                return STATES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findView(R.id.lianxi_tabs)).setupWithViewPager(pager);
    }

    /** The title the exercise details are opened with. */
    public String getTitleText() {
        return title;
    }

    @Override
    public void onCountsChanged(int myExercise, int myClass) {
        // For example: "我的练习 3 · 班级练习 5".
        countText.setText("我的练习 " + myExercise + " · 班级练习 " + myClass);
    }
}
