/*
 * Shows a school activity as tabs for the child stored in ParentUtils. Parameters come either from
 * a deep-link URI's query string or from intent extras. Next, the server's function display list
 * for the activity is fetched, and a fixed details tab is placed before the modules the server
 * marks with display 1. Each module becomes a fragment that loads a details URL with its own
 * nav_type, and the fragment and module lists go to TabLayoutAdapter behind the ViewPager and tab
 * strip. A fragment may register a BackPressListener to stop back presses from leaving.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.adapter.TabLayoutAdapter;
import com.elretra.manager.parentmodule.fragment.ActiveCommFragment;
import com.elretra.manager.parentmodule.fragment.ActiveTabFragment;
import com.elretra.manager.parentmodule.response.ActiveDisplayModel;
import com.elretra.manager.parentmodule.response.ModuleModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter opens this activity by this path.
 */
@Route(path = "/parent/ActiveMainActivity")
public class ActiveMainActivity extends BaseActivity {
    MultiStateView stateView;
    SlideTripTabLayout tabStrip;
    ViewPager viewPager;
    private IconTextView backButton;
    private IconTextView exitButton;
    private MarqueeTextView titleView;
    private TabLayoutAdapter pagerAdapter;
    /**
     * Parallel to modules: the fragment at each index is built from the module at the same index,
     * and the adapter receives both lists.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();
    private String typeName;
    private String detailUrl;
    private int userId;
    private int studentId;
    /**
     * Overwritten for each module in buildFragments just before it is formatted into that module's
     * URL.
     */
    private int navType;
    private int activityId;
    private int classId;
    private int commentIndexId;
    private int type;
    private ActiveTabFragment activeTabFragment;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_active_main;
    }

    @Override
    public void initView() {
        stateView = (MultiStateView) findView(ResourceIds.IdRes.multiStateView);
        tabStrip = (SlideTripTabLayout) findView(ResourceIds.IdRes.tabStrip);
        viewPager = (ViewPager) findView(ResourceIds.IdRes.viewPager);

        backButton = (IconTextView) findView(ResourceIds.IdRes.webview_back);
        titleView = (MarqueeTextView) findView(ResourceIds.IdRes.webview_title);
        exitButton = (IconTextView) findView(ResourceIds.IdRes.webview_exit);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // The student uid and id of the stored child go into every details URL.
        userId = ParentUtils.getChildInfo(this).getDetails().getStudent_uid();
        studentId = ParentUtils.getChildInfo(this).getDetails().getStudent_id();
        activeTabFragment = new ActiveTabFragment();
        loadParams();
    }

    void loadParams() {
        initExitButton();

        String scheme = getIntent().getScheme();
        String activeUrl = getIntent().getDataString();
        // The deep-link branch is taken only when both the scheme and the data string are
        // non-empty; otherwise the extras are read.
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(activeUrl)) {
            String queryString = activeUrl.substring(activeUrl.lastIndexOf("?") + 1);
            String[] reqsParams = queryString.split("&");
            for (int i = 0; i < reqsParams.length; i++) {
                // Unknown keys are skipped. For the four known keys, Integer.parseInt throws on a
                // non-numeric value, and a key without "=" has no index 1. Keys missing from the
                // link leave their fields at 0.
                String[] key_value = reqsParams[i].split("=");
                if (key_value[0].equals("comment_index_id")) {
                    commentIndexId = Integer.parseInt(key_value[1]);
                } else if (key_value[0].equals("activity_id")) {
                    activityId = Integer.parseInt(key_value[1]);
                } else if (key_value[0].equals("class_id")) {
                    classId = Integer.parseInt(key_value[1]);
                } else if (key_value[0].equals("type")) {
                    type = Integer.parseInt(key_value[1]);
                }
            }

            // A type other than 1 or 2 gives an empty title.
            typeName = typeToName(type);
            LogUtils.log("active_url = " + queryString+activeUrl);
        } else {
            // getExtras must be non-null here, and int keys that are missing read as 0.
            activityId = getIntent().getExtras().getInt("activity_id");
            classId = getIntent().getExtras().getInt("class_id");
            typeName = getIntent().getExtras().getString("type_name");
            commentIndexId = getIntent().getExtras().getInt("comment_index_id");
            // typeName must be non-null, because switching on a null String throws.
            type = typeNameToType(typeName);
        }

        titleView.setText(typeName);
        loadDisplayModules();
    }

    private void initExitButton() {
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any name other than the two listed falls back to type 1.
     */
    private int typeNameToType(String type) {
        switch (type) {
            case "德育活动":
                return 1;
            case "学科活动":
                return 2;
        }
        return 1;
    }

    private void loadDisplayModules() {
        HttpUtils2.request(this, "activity/student_function_display")
                .with(this)
                .addParams("activity_id", String.valueOf(activityId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ActiveDisplayModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ActiveDisplayModel> model) {
                        onModelLoaded(model);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        ToastUtils.show(viewPager, ws_ret.getMsg());
                    }

                    // Module id 0 is taken by the details tab, which always comes first; server
                    // entries are kept in server order only when display is 1. For example,
                    // entries (1,display 1), (2,display 0), (5,display 1) give the modules [0, 1,
                    // 5].
                    public void onModelLoaded(BaseModel<ActiveDisplayModel> model) {
                        modules.add(new ModuleModel.ListEntity(0, "活动详情"));
                        for (int i = 0; i < model.getData().getList().size(); i++) {
                            if (model.getData().getList().get(i).getDisplay() == 1) {
                                modules.add(new ModuleModel.ListEntity(model.getData().getList().get(i).getId(), model.getData().getList().get(i).getFunction_name()));
                            }
                        }
                        // Entries are appended to modules and fragments, so the lists keep
                        // whatever they already held.
                        buildFragments();
                    }
                });
    }

    /**
     * Ids 0, 1 and 2 give an ActiveTabFragment whose nav_type equals the id; any other id gives
     * nav_type 3 and an ActiveCommFragment that also takes commentIndexId. With modules [0, 1, 5]
     * this makes two tab fragments and one comment fragment.
     */
    private void buildFragments() {
        for (ModuleModel.ListEntity module : modules) {
            if (module.getModule_id() == 0) {
                navType = 0;
                // The positional specifiers %1$s through %7$s fill the query in order from
                // activityId to navType; the base URL is joined before formatting.
                detailUrl = String.format(Utils.getBaseUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                        activityId, classId, userId, studentId, type, commentIndexId, navType);
                fragments.add(ActiveTabFragment.newInstance(detailUrl));
            } else if (module.getModule_id() == 1) {
                navType = 1;
                detailUrl = String.format(Utils.getBaseUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                        activityId, classId, userId, studentId, type, commentIndexId, navType);
                fragments.add(ActiveTabFragment.newInstance(detailUrl));
            } else if (module.getModule_id() == 2) {
                navType = 2;
                detailUrl = String.format(Utils.getBaseUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                        activityId, classId, userId, studentId, type, commentIndexId, navType);
                fragments.add(ActiveTabFragment.newInstance(detailUrl));
            } else {
                navType = 3;
                detailUrl = String.format(Utils.getBaseUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                        activityId, classId, userId, studentId, type, commentIndexId, navType);
                fragments.add(ActiveCommFragment.newInstance(detailUrl, commentIndexId));
            }
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // Switches the state view to content before the pager is filled.
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        pagerAdapter = new TabLayoutAdapter(getSupportFragmentManager(), fragments, modules);
        viewPager.setAdapter(pagerAdapter);
        // Setting the offscreen limit to the module count keeps every tab's fragment alive, so
        // switching tabs does not rebuild the pages.
        viewPager.setOffscreenPageLimit(modules.size());
        tabStrip.setVisibility(View.VISIBLE);
        // Starts on index 0, which is always the details tab.
        tabStrip.setViewPager(viewPager, 0);
    }

    /**
     * Lets a fragment decide whether a back press may leave: canExit returning false keeps the
     * activity open.
     */
    public interface BackPressListener {
        boolean canExit();
    }

    public BackPressListener backPressListener;

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backPressListener == null) {
            super.onBackPressed();
        } else if (backPressListener.canExit()) {
            super.onBackPressed();
        } else {

        }
    }

    /**
     * Reverse of typeNameToType for deep links; any other number maps to an empty name.
     */
    private String typeToName(int type) {
        switch (type) {
            case 1:
                return "德育活动";
            case 2:
                return "学科活动";
        }
        return "";
    }
}
