/*
 * Runs a second teacher home screen with five bottom tabs, each showing a fragment in the shared
 * content container. The layout list always holds all five tabs. The fragment list leaves out the
 * private-message fragment when isImEnabled is true, and that tab's layout is hidden then.
 * layoutIndex converts a fragment index into a layout index so the two lists stay aligned.
 * initData looks up the views, starts permission requests and services, builds the tabs and
 * registers for EventBus. Events, clicks and the back key drive tab changes, the unread dot and
 * exit, and onDestroy stops the WebSocket service.
 */
package com.elretra.manager.teachermodule.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.loginmodule.LoginOutActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.fragment.ImIndexFragment;
import com.elretra.manager.teachermodule.fragment.MessageCenterFragment;
import com.elretra.manager.teachermodule.fragment.TeacherOfficeFragment;
import com.elretra.manager.teachermodule.fragment.TeachingApplicationFragment;
import com.elretra.manager.teachermodule.fragment.TeachingManageFragment;
import com.elretra.manager.teachermodule.service.GetContactService;
import com.elretra.manager.teachermodule.service.WebSocketService;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.utils.TeacherSettings;
import com.elretra.manager.teachermodule.widget.ButtomLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/teacher/TeacherIndexActivity")
public class TeacherIndexActivity extends BaseActivity implements View.OnClickListener {

    ButtomLinearLayout homeMessageLayout;
    ButtomLinearLayout sixinLayout;
    ButtomLinearLayout oaLayout;
    ButtomLinearLayout featureLayout;
    ButtomLinearLayout manageLayout;

    //当前选中的Fragment索引
    private int currentIndex = -1;
    /**
     * Has 5 fragments when isImEnabled is false and 4 when it is true, because ImIndexFragment is
     * then left out. currentIndex indexes this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Always holds all five layouts in screen order, whether or not the private-message tab is
     * visible.
     */
    private List<ButtomLinearLayout> tabLayouts = new ArrayList<>();

    private boolean exitPressed;

    private LinearLayout rootLayout;

    /**
     * Set only when WebSocketService is started, so stopService runs only for a service this
     * activity began.
     */
    private Intent webSocketIntent;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.teacher_activity_app_index_layout;
    }

    @Override
    public void initData() {

        rootLayout = (LinearLayout) findView(ResourceIds.IdRes.main_root_index);

        homeMessageLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.index_message);
        sixinLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.index_sixing);
        oaLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.index_oa);
        featureLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.index_feature);
        manageLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.index_guanli);

        // Location is asked first. Audio follows in onRequestPermissionsResult or right away if
        // location is already granted.
        requestLocationPermission();
        TeacherUtils.initialize(this);
        startService(new Intent(this, GetContactService.class));

        // Tabs are built before EventBus registration, so tabLayouts is filled before a code 202
        // event can call setTabNewInfo.
        initTabs();
        EventBus.getDefault().register(this);

        // With isImEnabled true, the private-message tab is hidden and no WebSocket service runs.
        // Otherwise the service starts and its intent is kept for stopping.
        if (isImEnabled()){
            sixinLayout.setVisibility(View.GONE);
        }else{
            sixinLayout.setVisibility(View.VISIBLE);
            webSocketIntent = new Intent(this, WebSocketService.class);
            startService(webSocketIntent);
        }
    }

    private void requestLocationPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        }else{
            requestAudioPermission();
        }
    }

    //请求语音权限
    private void requestAudioPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},2);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void initTabs() {
        initFragments();
        initTabListeners();
    }


    /**
     * Order must match the layouts. The only entry that may be missing is the one at index 1,
     * which layoutIndex accounts for.
     */
    private void initFragments() {
        fragments.add(MessageCenterFragment.newInstance());
        if (!isImEnabled()) {
            fragments.add(ImIndexFragment.newInstance());
        }
        fragments.add(TeacherOfficeFragment.newInstance());
        fragments.add(TeachingApplicationFragment.newInstance());
        fragments.add(TeachingManageFragment.newInstance());
    }



    private void initTabListeners() {

        homeMessageLayout.setClickable(true);
        homeMessageLayout.setOnClickListener(this);
        sixinLayout.setClickable(true);
        sixinLayout.setOnClickListener(this);
        oaLayout.setClickable(true);
        oaLayout.setOnClickListener(this);
        featureLayout.setClickable(true);
        featureLayout.setOnClickListener(this);
        manageLayout.setClickable(true);
        manageLayout.setOnClickListener(this);

        tabLayouts.add(homeMessageLayout);
        tabLayouts.add(sixinLayout);
        tabLayouts.add(oaLayout);
        tabLayouts.add(featureLayout);
        tabLayouts.add(manageLayout);

        // The first selection shows MessageCenterFragment by replace and checks the first layout.
        selectTab(0);

        if (!isImEnabled()){
            if (TeacherSettings.isNewInfoRead(this)) {
                // Index 1 is always the private-message layout here, because tabLayouts never
                // drops it. The dot is set only when that tab exists in the fragment list.
                tabLayouts.get(1).setNewInfo(false);
            } else {
                tabLayouts.get(1).setNewInfo(true);
            }
        }

    }

    /**
     * Uses replace for the first fragment, then hides the current one and adds or shows the next,
     * so fragments keep their state between tab changes.
     */
    public void switchFragment(Fragment fragment, Fragment nextFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            if (nextFragment != null) {
                transaction.replace(ResourceIds.IdRes.id_content, nextFragment).commit();
            }
        } else {
            if (!nextFragment.isAdded()) {
                transaction.hide(fragment).add(ResourceIds.IdRes.id_content, nextFragment).commit();
            } else {
                transaction.hide(fragment).show(nextFragment).commit();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.IdRes.index_message) {
            selectTab(0);
        } else if (view.getId() == ResourceIds.IdRes.index_sixing) {
            // The private-message layout is only visible when isImEnabled is false, and then
            // fragment 1 is ImIndexFragment.
            selectTab(1);
        } else if (view.getId() == ResourceIds.IdRes.index_oa) {
            // When isImEnabled is true, the fragment list is one shorter from index 1 on. For
            // example, an office tap gives 2 - 1 = 1, which is TeacherOfficeFragment.
            selectTab(2 - (isImEnabled() ? 1 : 0));
        } else if (view.getId() == ResourceIds.IdRes.index_feature) {
            selectTab(3 - (isImEnabled() ? 1 : 0));
        } else if (view.getId() == ResourceIds.IdRes.index_guanli) {
            selectTab(4 - (isImEnabled() ? 1 : 0

            ));
        } else if (view.getId() == ResourceIds.IdRes.index_right_lt_person_info) {
            openActivity(PersonInfoActivity.class);
        } else if (view.getId() == ResourceIds.IdRes.index_right_lt_account) {
            openActivity(AccountSafeActivity.class);
        } else if (view.getId() == ResourceIds.IdRes.index_right_lt_system) {
            openActivity(SetSystemActivity.class);
        }
    }

    //选择图标
    private int getTabIcon(int tabIndex, boolean selectedState) {
        isImEnabled();
        return 0;
    }

    /**
     * Turns a fragment index into a layout index by skipping the hidden private-message layout.
     * For example, with isImEnabled true, fragment index 1 becomes layout 2 (office) and fragment
     * index 3 becomes layout 4 (manage).
     */
    private int layoutIndex(int tabIndex) {
        return (isImEnabled() && tabIndex >= 1) ? tabIndex + 1 : tabIndex;
    }

    /**
     * currentIndex and tabIndex are fragment indexes. Each layout access goes through layoutIndex,
     * while fragment access uses the raw index.
     */
    private void selectTab(int tabIndex) {
        if (this.currentIndex == tabIndex) {
            return;
        }
        //选中
        tabLayouts.get(layoutIndex(tabIndex)).setChecked(true, getTabIcon(tabIndex, true));
        if (this.currentIndex >= 0) {
            tabLayouts.get(layoutIndex(this.currentIndex)).setChecked(false, getTabIcon(this.currentIndex, false));
        }

        if (this.currentIndex < 0) {
            switchFragment(null, fragments.get(tabIndex));
        } else {
                switchFragment(fragments.get(this.currentIndex), fragments.get(tabIndex));
        }
        this.currentIndex = tabIndex;
    }

    //设置是否有新消息
    public void setTabNewInfo(int tabIndex, boolean showDot) {
        // Ignores out-of-range indexes, and it calls setNewInfo only when the dot state differs.
        if (tabLayouts == null || tabLayouts.size() <= tabIndex) {
            return;
        }
        if (tabLayouts.get(tabIndex).hasNewInfo() != showDot) {
            tabLayouts.get(tabIndex).setNewInfo(showDot);
        }
    }

    /**
     * True when either the IM server or the IM url in the user info is empty. It is read again on
     * every call.
     */
    public boolean isImEnabled() {
        return TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getIm_server()) || TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getIm_url());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 event) {
        int message = event.getCode();
        switch (message) {
            case 202:
                Bundle configurationData = event.getBundle();
                boolean isShow = configurationData.getBoolean("is_show");
                // Targets layout 1, the private-message tab. This is a layout index, so no offset
                // applies.
                setTabNewInfo(1, isShow);
                break;
            case 2000001:
                if (webSocketIntent != null) {
                    stopService(webSocketIntent);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLoginCode(Integer code) {
        // Unboxes the posted Integer, and any value but 403 is ignored.
        if (code == 403) {
            openActivity(LoginOutActivity.class);
        }
    }

    /**
     * A second back press within 3000 ms exits. The Timer thread only clears the flag.
     */
    private void handleBackPress() {
        if (!exitPressed) {
            exitPressed = true;
            showMessage(getResources().getString(ResourceIds.StringIds.index_exit_app));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 3000);

        } else {
            TeacherUtils.exitApp();
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // After the location result, the code moves on to the audio request whatever the outcome,
        // and a denial shows a toast.
        if (requestCode==1) {
            requestAudioPermission();
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {  //用户选择不允许权限
                showToast("权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限", Toast.LENGTH_SHORT);
            }
        }

        // The audio result ends the chain and shows a toast on denial.
        if (requestCode==2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {  //用户选择不允许权限
                showToast("权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限", Toast.LENGTH_SHORT);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void showToast(String content, int time) {
        // Shows a long toast on the application context.
        Toast.makeText(this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Stops the WebSocket service if this activity started it, then unregisters from EventBus
        // after super.onDestroy.
        if (webSocketIntent != null) {
            stopService(webSocketIntent);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
