/*
 * Hosts four pages in a ViewPager under a sliding tab strip: the child's records, the class's, the
 * grade's and the comprehensive practice records. The practice page is built from the child's
 * grade id and student id. The 筛选 button in the top bar fetches the label tree on every tap and
 * shows it as one flat dialog list. It posts the chosen label id on EventBus under three event
 * codes, and the activity keeps no label state of its own.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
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
import com.elretra.manager.teachermodule.response.CzjlBiaoQianModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The child's growth records (成长记录): the child's own, the class's and the grade's recommended
 * ones, and the comprehensive practice records, one tab each. 筛选 chooses the label of the first three.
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
        // The second right-hand slot of the shared top bar serves as the filter button.
        TextView filter = findView(R.id.normal_topbar_right2);
        filter.setText("筛选");
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLabel();
            }
        });
    }

    /**
     * Offers 全部 (label 0) and the labels with their sub-labels (micro_blog_new/label_list); the
     * choice goes to the child's, the class's and the grade's records (100210, 100211, 100212).
     */
    private void chooseLabel() {
        // Nothing is cached between taps, so each tap on 筛选 makes one label_list request before
        // the dialog appears.
        HttpUtils2.getRequest(this, "micro_blog_new/label_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<CzjlBiaoQianModel>>() {
                    @Override
                    public void onSuccess(BaseModel<CzjlBiaoQianModel> data) {
                        // names and ids are parallel lists: the dialog index which points at the
                        // same position in both, and this holds because each name is added in the
                        // same step as its id.
                        List<String> names = new ArrayList<>();
                        final List<Integer> ids = new ArrayList<>();
                        // Row 0 is 全部 with id 0, so picking it sends label_id 0.
                        names.add("全部");
                        ids.add(0);
                        for (CzjlBiaoQianModel.ListEntity label : data.getData().getList()) {
                            names.add(label.getName());
                            ids.add(label.getId());
                            for (CzjlBiaoQianModel.ListEntity.ChildEntity child : label.getChild()) {
                                names.add("　" + child.getName());
                                ids.add(child.getId());
                            }
                        }
                        new AlertDialog.Builder(GrowthProfileActivity.this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("label_id", ids.get(which));
                                // The same bundle is posted once for each of the codes 100210,
                                // 100211 and 100212, which makes three events for a single choice.
                                for (int code = 100210; code <= 100212; code++) {
                                    EventBus.getDefault().post(new EventMessage2(code, bundle));
                                }
                            }
                        }).show();
                    }
                });
    }

    @Override
    protected void initData() {
        // Reads the child's grade id and student id once here and hands them to the practice page
        // as strings.
        PersonalModel.DetailsEntity child = ParentUtils.getChildInfo(this).getDetails();
        List<Fragment> fragments = new ArrayList<>();
        List<ModuleModel.ListEntity> tabs = new ArrayList<>();
        // fragments and tabs are filled in step, so page i and tab i describe the same section,
        // and the tab ids 0 to 3 match the page positions.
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
        // The offscreen limit equals the page count (4), so once the pager has laid out all four
        // fragments they stay alive instead of being destroyed and rebuilt as the user swipes.
        viewPager.setOffscreenPageLimit(tabs.size());
        tabStrip.setVisibility(View.VISIBLE);
        // Starts on page 0, the child's own records.
        tabStrip.setViewPager(viewPager, 0);
        ((MultiStateView) findView(R.id.multiStateView)).setViewState(MultiStateView.ViewState.CONTENT);
    }
}
