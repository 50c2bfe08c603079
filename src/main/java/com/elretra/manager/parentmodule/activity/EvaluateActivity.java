/*
 * Shows the evaluation details of one task as swipeable tabs. initData reads a task id, a
 * letter-code type string and a starting tab index from the launching intent. setupTabs turns the
 * letters into matching EvaluateFragment pages and tab labels, and setupViewPager binds both lists
 * to the pager and tab strip. Both steps use titleView, stateView, viewPager and tabLayout, so the
 * lookups in initViews must already have run.
 */
package com.elretra.manager.parentmodule.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.adapter.TabLayoutAdapter;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.fragment.EvaluateFragment;
import com.elretra.manager.parentmodule.response.ModuleModel;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity {
    MultiStateView stateView;
    SlideTripTabLayout tabLayout;
    ViewPager viewPager;
    private IconTextView backButton;
    private MarqueeTextView titleView;
    private IconTextView rightButton1;
    private IconTextView rightButton2;

    private String taskId;
    private String type;
    private int position;
    /**
     * Index-aligned with moduleList: the fragment at index i is the page for the tab label at
     * index i, so the two lists are always appended together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayoutAdapter adapter;
    private List<ModuleModel.ListEntity> moduleList = new ArrayList<>();


    @Override
    public int getLayoutResId() {
        return ResourceIds.LayoutRes.activity_evaluate;
    }

    @Override
    public void initViews() {
        stateView = findView(ResourceIds.IdRes.multiStateView);
        tabLayout = findView(ResourceIds.IdRes.tabStrip);
        viewPager = findView(ResourceIds.IdRes.viewPager);
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        rightButton1 = findView(ResourceIds.IdRes.normal_topbar_right1);
        rightButton2 = findView(ResourceIds.IdRes.normal_topbar_right2);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        taskId = getIntent().getStringExtra("task_id");
        type = getIntent().getStringExtra("type");
        // Starting tab index applied after the tabs are built; it counts only the tabs actually
        // created, not the letter codes.
        position = getIntent().getExtras().getInt("position");
        setupTabs();
    }

    void setupTabs() {
        titleView.setText("评价详情");
        // A type of exactly "T" yields a single tab with fragment code "3". Any other string is
        // scanned for P, M and S, so "TP" gets only the P tab. Tabs are always added in the order
        // P, M, S, so for type "SP" the tabs are P then S, and a position of 1 opens S.
        if (type.length() == 1 && type.contains("T")) {
            fragments.add(EvaluateFragment.newInstance(taskId, "3"));
            moduleList.add(new ModuleModel.ListEntity(0, "师评"));
        } else {
            if (type.contains("P")) {
                fragments.add(EvaluateFragment.newInstance(taskId, "0"));
                moduleList.add(new ModuleModel.ListEntity(1, "家评"));
            }
            if (type.contains("M")) {
                fragments.add(EvaluateFragment.newInstance(taskId, "1"));
                moduleList.add(new ModuleModel.ListEntity(2, "自评"));
            }
            if (type.contains("S")) {
                fragments.add(EvaluateFragment.newInstance(taskId, "2"));
                moduleList.add(new ModuleModel.ListEntity(3, "互评"));
            }
        }
        setupViewPager();
    }

    private void setupViewPager() {
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        adapter = new TabLayoutAdapter(getSupportFragmentManager(), fragments, moduleList);
        viewPager.setAdapter(adapter);
        // The limit equals the tab count, so every tab's fragment is kept alive while swiping
        // instead of being rebuilt; with no matching letters it is 0.
        viewPager.setOffscreenPageLimit(moduleList.size());
        tabLayout.setVisibility(View.VISIBLE);
        // The strip is bound starting at tab 0, then the pager and the strip are both moved to the
        // intent's position so they show the same tab.
        tabLayout.setViewPager(viewPager, 0);
        viewPager.setCurrentItem(position);
        tabLayout.setCurrentItem(position);
    }
}
