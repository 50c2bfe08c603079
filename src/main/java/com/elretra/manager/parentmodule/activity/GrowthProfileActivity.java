package com.elretra.manager.parentmodule.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.adapter.TabLayoutAdapter;
import com.elretra.manager.parentmodule.fragment.GrowthPracticeFragment;
import com.elretra.manager.parentmodule.fragment.GrowthProfileClassFragment;
import com.elretra.manager.parentmodule.fragment.GrowthProfileFragment;
import com.elretra.manager.parentmodule.fragment.GrowthProfileTeacherFragment;
import com.elretra.manager.parentmodule.response.ModuleModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The child's growth records (成长记录): the child's own, the class's and the grade's recommended
 * ones, and the comprehensive practice records, one tab each.
 */
public class GrowthProfileActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_growth_profile;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(R.string.record_index);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        PersonalModel.DetailsEntity child = ParentUtils.getChildInfo(this).getDetails();
        List<Fragment> fragments = new ArrayList<>();
        List<ModuleModel.ListEntity> tabs = new ArrayList<>();
        fragments.add(GrowthProfileFragment.newInstance());
        tabs.add(new ModuleModel.ListEntity(0, "个人"));
        fragments.add(GrowthProfileClassFragment.newInstance());
        tabs.add(new ModuleModel.ListEntity(1, "班级"));
        fragments.add(GrowthProfileTeacherFragment.newInstance());
        tabs.add(new ModuleModel.ListEntity(2, "年级"));
        fragments.add(GrowthPracticeFragment.newInstance(String.valueOf(child.getGrade_id()), String.valueOf(child.getStudent_id())));
        tabs.add(new ModuleModel.ListEntity(3, "综合实践"));
        ViewPager viewPager = findView(R.id.viewPager);
        SlideTripTabLayout tabStrip = findView(R.id.tabStrip);
        viewPager.setAdapter(new TabLayoutAdapter(getSupportFragmentManager(), fragments, tabs));
        viewPager.setOffscreenPageLimit(tabs.size());
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager, 0);
        ((MultiStateView) findView(R.id.multiStateView)).setViewState(MultiStateView.ViewState.CONTENT);
    }
}
