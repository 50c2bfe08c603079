/*
 * Shows one activity as swipeable tabs, each tab a fragment that loads a details page whose URL is
 * built from the activity's ids. initData reads the student's uid and id from the stored personal
 * info. loadIntentParams then takes activity id, class id, type and comment index, either from a
 * deep-link query string or from intent extras, sets the title and requests the module list. The
 * response is turned into the modules list, buildFragments makes one fragment per module in the
 * same order, and setupTabs binds both lists to the ViewPager and tab strip. A registered
 * BackInterceptor can veto back presses.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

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
import com.elretra.manager.parentmodule.fragment.StudentActiveTabFragment;
import com.elretra.manager.parentmodule.response.ActiveDisplayModel;
import com.elretra.manager.parentmodule.response.ModuleModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

public class StudentActiveMainActivity extends BaseActivity {
    MultiStateView stateView;
    SlideTripTabLayout tabLayout;
    ViewPager viewPager;

    private StudentActiveTabFragment tabFragment;
    private TabLayoutAdapter tabAdapter;
    /**
     * fragments and modules stay index-aligned: fragment i is built from modules.get(i), and the
     * adapter receives both lists, so tab title i belongs to page i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();

    /**
     * Set by loadIntentParams. Any key missing from the deep link stays 0 and is still formatted
     * into every page URL.
     */
    private int classId, activityType, studentId, commentIndexId;
    private int activityId;
    private String activityUrl;
    private String typeName;
    private int userUid;
    /**
     * Overwritten for each module while URLs are built, so after buildFragments it holds the value
     * used for the last module.
     */
    private int navType;

    private IconTextView backView;
    private MarqueeTextView titleView;
    private IconTextView exitView;


    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_active_main;
    }

    @Override
    public void initViews() {
        stateView = (MultiStateView) findView(ResourceIds.IdRes.multiStateView);
        tabLayout = (SlideTripTabLayout) findView(ResourceIds.IdRes.tabStrip);
        viewPager = (ViewPager) findView(ResourceIds.IdRes.viewPager);
        backView = (IconTextView)findView(ResourceIds.IdRes.webview_back);
        titleView = (MarqueeTextView)findView(ResourceIds.IdRes.webview_title);
        exitView = (IconTextView)findView(ResourceIds.IdRes.webview_exit);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        // The uid is sent in page URLs as user_id and the id as student_id.
        userUid = ParentUtils.getPersonalInfo(this).getDetails().getStudent_uid();
        studentId = ParentUtils.getPersonalInfo(this).getDetails().getStudent_id();
        tabFragment = new StudentActiveTabFragment();
        loadIntentParams();
    }

    void loadIntentParams() {
        // The exit button is shown and wired whichever source supplies the parameters.
        setupExitButton();
        String scheme = getIntent().getScheme();
        String dataString = getIntent().getDataString();
        // A launch by URI with both scheme and data takes the query-string branch. Otherwise every
        // value comes from extras, so getExtras() must be non-null.
        if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(dataString)) {
            // Everything after the last '?' is treated as the query. For example
            // "...?activity_id=12&class_id=3&type=2" yields "activity_id=12&class_id=3&type=2".
            // With no '?' at all, lastIndexOf returns -1 and the whole data string is used.
            String active_url = dataString.substring(dataString.lastIndexOf("?")+ 1);
            String[] active_info = active_url.split("&");
            for(int i = 0; i < active_info.length; i++) {
                // Unknown keys are ignored. For the four known keys the value must be a decimal
                // integer, because Integer.parseInt throws NumberFormatException otherwise.
                String[] content = active_info[i].split("=");
                if(content[0].equals("comment_index_id")) {
                    commentIndexId = Integer.parseInt(content[1]);
                } else if(content[0].equals("activity_id")) {
                    activityId = Integer.parseInt(content[1]);
                } else if (content[0].equals("class_id")) {
                    classId = Integer.parseInt(content[1]);
                } else if (content[0].equals("type")) {
                    activityType = Integer.parseInt(content[1]);
                }
            }
            // Here the name is derived from the numeric type, so type=2 gives the second label.
            // The extras branch does the reverse and derives the id from the given name.
            typeName = typeIdToName(activityType);
            LogUtils.log("active_url = " + active_url + dataString);
        } else {
            activityId = getIntent().getExtras().getInt("activity_id");
            classId = getIntent().getExtras().getInt("class_id");
            typeName = getIntent().getExtras().getString("type_name");
            commentIndexId = getIntent().getExtras().getInt("comment_index_id");
            activityType = typeNameToId(typeName);
        }
        titleView.setText(typeName);
        // The request is asynchronous, so tabs are built only later, in the success callback.
        requestModules();

    }

    private void setupExitButton()
    {
        exitView.setVisibility(View.VISIBLE);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int typeNameToId(String typeName) {
        // Both the first label and any unrecognised name map to 1. Only the second label gives 2.
        switch (typeName) {
            case "德育活动":
                return 1;
            case "学科活动":
                return 2;
            default:
                return 1;
        }
    }

    private void requestModules() {
        // Asks the server which functions to display for this activity, sending activity_id as a
        // parameter and k12av=1.1 as a header.
        HttpUtils2.request(this, "activity/student_function_display")
                .with(this).addParams("activity_id", String.valueOf(activityId))
                .addHeader("k12av", "1.1").build()
                .execute(new ResponseCallback<BaseModel<ActiveDisplayModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ActiveDisplayModel> model) {
                        handleModules(model);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure only a toast is shown. No tabs are built and the state view
                        // keeps its current state.
                        ToastUtils.show(viewPager, ret.getMsg());
                    }
                });
    }

    public void handleModules(BaseModel<ActiveDisplayModel> model) {
        // The module with id 0 is added on the client before the server's entries, so a successful
        // response always produces at least one tab, and it comes first.
        modules.add(new ModuleModel.ListEntity(0, "活动详情"));
        for(int i = 0; i < model.getData().getList().size(); i++) {
            // Only entries with display == 1 become tabs, in server order. For example, ids 1, 2,
            // 5 with display 1, 0, 1 give modules [0, 1, 5].
            if(model.getData().getList().get(i).getDisplay() == 1) {
                modules.add(new ModuleModel.ListEntity(model.getData().getList().get(i).getId(), model.getData().getList().get(i).getFunction_name()));
            }
        }
        buildFragments();
    }

    private void buildFragments() {
        for(ModuleModel.ListEntity module : modules) {
            // Module ids 0, 1 and 2 give nav_type 0, 1 and 2 with a StudentActiveTabFragment. Any
            // other id gives nav_type 3 and an ActiveCommFragment, which also receives
            // commentIndexId. So modules [0, 1, 5] produce nav_type 0, 1, 3.
            if(module.getModule_id() == 0) {
                navType = 0;
                // The positional specifiers %1$s to %7$s take, in order, activityId, classId,
                // userUid, studentId, activityType, commentIndexId and navType.
                activityUrl = String.format(Utils.getHostUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                        activityId, classId, userUid, studentId, activityType, commentIndexId, navType);
                fragments.add(StudentActiveTabFragment.newInstance(activityUrl));

            } else if(module.getModule_id() == 1){
                navType = 1;
                activityUrl = String.format(Utils.getHostUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                                activityId, classId, userUid, studentId, activityType, commentIndexId, navType);
                fragments.add(StudentActiveTabFragment.newInstance(activityUrl));

            } else if(module.getModule_id() == 2){
                navType = 2;
                activityUrl = String.format(Utils.getHostUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                                activityId, classId, userUid, studentId, activityType, commentIndexId, navType);
                fragments.add(StudentActiveTabFragment.newInstance(activityUrl));
            } else {
                navType = 3;
                activityUrl = String.format(Utils.getHostUrl() + "app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s",
                        activityId, classId, userUid, studentId, activityType, commentIndexId, navType);
                fragments.add(ActiveCommFragment.newInstance(activityUrl, commentIndexId));
            }
        }

        setupTabs();
    }

    private void setupTabs() {
        // The content state is shown before the adapter is attached, so the pager is visible once
        // pages exist.
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        tabAdapter = new TabLayoutAdapter(getSupportFragmentManager(), fragments, modules);
        viewPager.setAdapter(tabAdapter);
        // The limit equals the page count, so every tab fragment is retained rather than recreated
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(modules.size());
        tabLayout.setVisibility(View.VISIBLE);
        // The tab strip starts on the first page, which is always the module with id 0.
        tabLayout.setViewPager(viewPager, 0);
    }

    /**
     * Lets a page decide whether a back press may leave the screen. Returning false swallows the
     * press.
     */
    public interface BackInterceptor {
        boolean canFinish();
    }

    /**
     * Only one interceptor is held at a time. Setting a new one replaces the old one, and null
     * removes the check.
     */
    public BackInterceptor backInterceptor;

    public void setBackInterceptor(BackInterceptor interceptor) {
        this.backInterceptor = interceptor;
    }

    @Override
    public void onBackPressed() {
        // Back navigation proceeds unless a set interceptor refuses it
        if (backInterceptor == null || backInterceptor.canFinish()) {
            super.onBackPressed();
        }
    }

    /**
     * 活动类型(1德育/2学科)
     */
    private String typeIdToName(int id) {
        // Ids other than 1 and 2 return an empty string, so the title is left blank.
        String typeName = "";
        switch (id) {
            case 1:
                typeName = "德育活动";
                break;
            case 2:
                typeName = "学科活动";
                break;
        }
        return typeName;
    }

}
