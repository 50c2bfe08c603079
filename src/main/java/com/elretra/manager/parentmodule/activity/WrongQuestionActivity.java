/*
 * Builds a tabbed wrong-question screen for one course, using the course id, course name and
 * function name from the extras. It asks "school/modules/status" for module states; a failed
 * request shows the error view and a "no data" answer shows the empty view. If the module with
 * function id 48 is enabled, one tab and fragment are made for each other enabled module with id
 * 10, 11, 24 or 30. The "复习" button shows only while a tab with id 24 is selected, and it opens
 * WrongReviseActivity for the course.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.adapter.TabLayoutWrongAdapter;
import com.elretra.manager.parentmodule.fragment.WrongKaoShiFragment;
import com.elretra.manager.parentmodule.fragment.WrongLianXiFragment;
import com.elretra.manager.parentmodule.fragment.WrongQuestionFragment;
import com.elretra.manager.parentmodule.response.WrongCourseModel;
import com.elretra.manager.parentmodule.response.WrongModulesModel;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * titlebar
     */
    IconTextView backButton;
    MarqueeTextView titleText;
    IconTextView rightButton;
    /**
     * 状态
     */
    MultiStateView multiStateView;
    SlideTripTabLayout tabStrip;
    ViewPager viewPager;

    /**
     * 二级标签适配器
     */
    private TabLayoutWrongAdapter adapter;
    /**
     * 列表
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 二级页签标签
     */
    private List<WrongCourseModel.ListEntity> courseItems = new ArrayList<>();
    /**
     * courseItems and fragments are filled in step, so index i of each list describes the same
     * tab; the adapter and the page listener rely on this.
     */
    private String courseId;
    private String courseName;

    private List<WrongModulesModel.ListEntity> moduleList = new ArrayList<>();
    private String functionName;


    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_wrongindex;
    }

    @Override
    public void initView() {
        backButton = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_back);
        titleText = (MarqueeTextView) findView(ResourceIds.IdRes.normal_topbar_title);
        rightButton = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_right2);
        multiStateView = (MultiStateView) findView(ResourceIds.IdRes.multiStateView);
        tabStrip = (SlideTripTabLayout) findView(ResourceIds.IdRes.tabStrip);
        viewPager = (ViewPager) findView(ResourceIds.IdRes.viewPager);

        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void initData() {

        Bundle bundle = getIntent().getExtras();

        courseId = bundle.getString("course_id");
        courseName = bundle.getString("course_name");
        functionName = bundle.getString("function_name");

        loadModules();

    }

    public void loadModules() {

        // The response goes to handleModules; onFail sets the error view and onNoData shows the
        // empty page.
        HttpUtils2.request(this, "school/modules/status").with(this).addParams("ids", "0-48,14-10,1-11,13-24,1-30").addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<WrongModulesModel>>() {
            @Override
            public void onSuccess(BaseModel<WrongModulesModel> response) {
                handleModules((BaseModel<WrongModulesModel>) response);
            }

            @Override
            public void onFail(ws_ret wsRet) {

                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            /**
             * 处理模块功能权限
             */
            public void handleModules(BaseModel<WrongModulesModel> formObjectBaseModel) {


                //目前所有模块的状态，１为已开通，０为未开通

                moduleList.addAll(formObjectBaseModel.getData().getList());
                if (moduleList == null || moduleList.size() == 0) {

                    showEmpty();

                } else {

                    // Only the entry with function id 48 decides the result: status 1 removes that
                    // entry and builds tabs from the rest, and any other status shows the empty
                    // page. If no entry has id 48, neither happens and the view state stays
                    // unchanged.
                    for (WrongModulesModel.ListEntity moduleModel : moduleList) {

                        if (moduleModel.getFunction_id() == 48) {

                            if (moduleModel.getStatus() == 1) {

                                moduleList.remove(moduleModel);
                                showModules();
                                // 列表已被修改，不能继续遍历
                                break;

                            } else {

                                showEmpty();
                            }
                        }
                    }
                }

            }

            @Override
            public void onNoData(ws_ret wsRet) {

                showEmpty();

            }
        });
    }

    /**
     * 没有错题模块时显示空页面
     */
    private void showEmpty() {

        titleText.setText(courseName);
        rightButton.setVisibility(View.GONE);
        multiStateView.setEmptyIcon(getString(ResourceIds.StringRes.icon_error_ben));
        multiStateView.setEmptyMsg("暂无错题本");
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * 有错题模块时显示已开通的错题本页签
     */
    private void showModules() {

        // Entries whose status is not 1, or whose id is not one of 10, 11, 24 or 30, get no tab.
        // For example, [{10,1},{11,0},{24,1}] gives the tabs 练习错题本 and 课堂错题本, in list order.
        for (int i = 0; i < moduleList.size(); i++) {

            WrongModulesModel.ListEntity model = moduleList.get(i);
            int status = model.getStatus();

            if (status == 1) {

                int id = model.getFunction_id();

                switch (id) {

                    case 10:

                        courseItems.add(new WrongCourseModel.ListEntity(id, "练习错题本"));
                        fragments.add(WrongLianXiFragment.newInstance(courseId, functionName, courseName));

                        break;

                    case 11:

                        courseItems.add(new WrongCourseModel.ListEntity(id, "考试错题本"));
                        // The same fragment class serves ids 11 and 30; only the second argument
                        // differs, "1" here and "2" for id 30.
                        fragments.add(WrongKaoShiFragment.newInstance(courseId, "1", functionName, courseName));

                        break;

                    case 24:

                        courseItems.add(new WrongCourseModel.ListEntity(24, "课堂错题本"));
                        fragments.add(WrongQuestionFragment.newInstance(courseId, functionName, courseName));

                        break;

                    case 30:

                        courseItems.add(new WrongCourseModel.ListEntity(30, "测验错题本"));
                        fragments.add(WrongKaoShiFragment.newInstance(courseId, "2", functionName, courseName));

                        break;

                    default:

                        break;
                }
            }

        }

        // The pager is built even when no tab was added, which leaves the content view showing
        // with no pages.
        initViewPager();

        titleText.setText(functionName + " " + courseName);
        rightButton.setText("复习");
        rightButton.setTextSize(18);
        // The first tab sets the starting button state. In the example above, the first id is 10,
        // so the button stays hidden until the tab with id 24 is chosen.
        if (!courseItems.isEmpty())
            updateRightButton(courseItems.get(0).getId() == 24 ? true : false);
        else
            updateRightButton(false);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                titleText.setText(functionName + " " + courseName);
                // The position indexes courseItems, which works because its order matches
                // fragments and the adapter.
                updateRightButton(courseItems.get(position).getId() == 24 ? true : false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initViewPager() {
        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT)
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        adapter = new TabLayoutWrongAdapter(getSupportFragmentManager(), fragments, courseItems);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every tab's fragment stays alive while
        // swiping.
        viewPager.setOffscreenPageLimit(courseItems.size());
        tabStrip.setVisibility(View.VISIBLE);
        // The tab strip is shown and tied to the pager, starting at tab 0.
        tabStrip.setViewPager(viewPager, 0);
    }


    /**
     * Hiding the button also makes it unclickable, so a hidden button cannot open the review
     * screen.
     */
    public void updateRightButton(boolean visible) {
        if (visible) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setClickable(true);
        } else {
            rightButton.setVisibility(View.GONE);
            rightButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Only the back and right buttons have this listener, and each is told apart by its view
        // id.
        if (id == ResourceIds.IdRes.normal_topbar_back)
            onBackPressed();
        else if (id == ResourceIds.IdRes.normal_topbar_right2) {
            // The review screen gets only the course id and course name, not the function name.
            Intent intent = new Intent(this, WrongReviseActivity.class);
            intent.putExtra("course_id", courseId);
            intent.putExtra("course_name", courseName);
            openActivity(intent);
        }
    }

}
