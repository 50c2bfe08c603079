/*
 * Hosts the two repair tabs in a ViewPager with a TabLayout, plus a top-bar button that opens the
 * report form. The nested RepairStatus maps the integer state of a request to a label and a badge
 * colour. initViews creates the two fragment instances once and serves them through a
 * FragmentPagerAdapter, and titles supplies the tab captions at the same indexes.
 */
package com.elretra.manager.teachermodule.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.BaoXiuManagerFragment;
import com.elretra.manager.teachermodule.fragment.MyBaoxiuFragment;

/**
 * Repairs (报修): the tabs "my repairs" (the requests the teacher reported) and "repair
 * management" (the requests the teacher handles); the top bar's right button reports a new one.
 */
public class BaoxiuIndexActivity extends BaseActivity {

    /** The states of a repair request: the label and the badge colour of each. */
    public static class RepairStatus {
        /**
         * The codes are not in workflow order: handling is 3 while done is 2.
         */
        public static final int REVOKED = 0;
        public static final int PENDING = 1;
        public static final int DONE = 2;
        public static final int HANDLING = 3;

        /** {label, colour} of the state, e.g. {"处理中", "#2E9BF0"} for 3. */
        public static String[] getStatusInfo(int status) {
            // Each call returns a new two-element array, so callers may change it freely. Any code
            // outside 0..3, such as 7, falls through to {"未知", "#999999"}.
            switch (status) {
                case REVOKED:
                    return new String[]{"已撤销", "#BBBBBB"};
                case PENDING:
                    return new String[]{"待处理", "#F7A35C"};
                case DONE:
                    return new String[]{"已完成", "#52C41A"};
                case HANDLING:
                    return new String[]{"处理中", "#2E9BF0"};
                default:
                    return new String[]{"未知", "#999999"};
            }
        }

        /** Same as getStatusInfo. */
        public static String[] getTextAndColor(int status) {
            return getStatusInfo(status);
        }
    }

    /**
     * Index-aligned with pages below: title 0 labels MyBaoxiuFragment and title 1 labels
     * BaoXiuManagerFragment.
     */
    private final String[] titles = {"我的报修", "报修管理"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baoxiu_index;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("报修");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView publish = findView(R.id.normal_topbar_right2);
        publish.setText("报修");
        publish.setVisibility(View.VISIBLE);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the form without a model extra makes it a new report, not an edit.
                openActivity(BaoxiuPublishActivity.class);
            }
        });

        // Built once per initViews call. getItem hands out these same instances by position, so
        // pages and titles must keep the same length and order.
        final Fragment[] pages = {MyBaoxiuFragment.newInstance(), BaoXiuManagerFragment.newInstance()};
        ViewPager pager = findView(R.id.baoxiu_viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to make one tab per page, so it has to run
                // after the adapter is set, as the next line does.
                return titles[position];
            }
        });
        ((TabLayout) findView(R.id.baoxiu_tabs)).setupWithViewPager(pager);
    }
}
