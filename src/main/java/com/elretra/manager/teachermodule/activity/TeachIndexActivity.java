/*
 * Hosts the teacher home screen: a bottom row of tabs, each showing one fragment in the shared
 * content container. The user's package type and IM settings decide which tabs and fragments
 * exist. The tab list and the fragment list are built in the same order, so one index picks both.
 * initData reads the user type, registers for EventBus events, builds the tabs and then starts
 * permission requests and background services. Click handlers, EventBus events and the back key
 * then move between tabs, toggle the new-message dot or leave the app, and onDestroy stops the
 * WebSocket service and unregisters.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.loginmodule.LoginOutActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.fragment.HomePageFragment;
import com.elretra.manager.teachermodule.fragment.ImIndexFragment;
import com.elretra.manager.teachermodule.fragment.KeChengBiaoIndexFragment;
import com.elretra.manager.teachermodule.fragment.LetterFragment;
import com.elretra.manager.teachermodule.fragment.MineFragment;
import com.elretra.manager.teachermodule.fragment.StudentFilesFragment;
import com.elretra.manager.teachermodule.service.GetContactService;
import com.elretra.manager.teachermodule.service.WebSocketService;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.utils.TeacherSettings;
import com.elretra.manager.teachermodule.widget.ButtomLinearLayout;
import com.elretra.manager.teachermodule.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/teacher/TeachIndexActivity")
public class TeachIndexActivity extends BaseActivity implements View.OnClickListener {

    private ButtomLinearLayout homePageLayout;
    private ButtomLinearLayout scheduleLayout;
    private ButtomLinearLayout privateLetterLayout;
    private ButtomLinearLayout studentLayout;
    private ButtomLinearLayout myInfoLayout;

    private CheckedTextView messageText;//消息文字
    private ImageView messageImage;//消息图标

    //当前选中的Fragment索引
    private int currentIndex = -1;
    /**
     * Fragments in tab order. This list and tabLayouts are parallel, so both have 5 entries when
     * the home tab exists and 4 when it does not.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private List<ButtomLinearLayout> tabLayouts = new ArrayList<>();

    /**
     * Package user type read from UserManager. Only "1" adds the home tab.
     */
    private String userType;
    /**
     * Set by the first back press and cleared by a timer after 3 seconds. A second press before
     * then exits the app.
     */
    private boolean exitPressed;
    /**
     * Non-null only when WebSocketService was started, so the stop calls in the event handler and
     * onDestroy stop only a service this activity began.
     */
    private Intent webSocketIntent;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.new_activity_teach_index;
    }

    @Override
    public void initViews() {
        homePageLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.homePageLayout);
        scheduleLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.scheduleLayout);
        privateLetterLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.privateLetterLayout);
        studentLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.studentLayout);
        myInfoLayout = (ButtomLinearLayout) findView(ResourceIds.IdRes.myInfoLayout);

        messageText = (CheckedTextView) findView(ResourceIds.IdRes.tv_message);
        messageImage = (ImageView) findView(ResourceIds.IdRes.img_message);

        homePageLayout.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        privateLetterLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must be read before initTabs, because initFragments, initTabLayouts and getTabIcon all
        // branch on userType.
        userType = UserManager.getInstance().getUserInfo(this).getPackage_user();
        // Registers before initTabs and before any service starts, so no later code path runs
        // before this activity can receive events.
        EventBus.getDefault().register(this);
        initTabs();
        requestLocationPermission();
        TeacherUtils.initialize(this);
        startService(new Intent(this, GetContactService.class));

        // The home tab is visible only for user type "1". initTabLayouts also hides it for other
        // types.
        if (userType.equals("1")) {
            homePageLayout.setVisibility(View.VISIBLE);
        } else {
            homePageLayout.setVisibility(View.GONE);
        }

        // isImEnabled is false only when the IM server and the IM url are both set, and only then
        // is WebSocketService started and its intent kept for stopping later.
        if (isImEnabled()) {
            privateLetterLayout.setVisibility(View.VISIBLE);
        } else {
            privateLetterLayout.setVisibility(View.VISIBLE);
            webSocketIntent = new Intent(this, WebSocketService.class);
            startService(webSocketIntent);
        }
    }

    //请求权限
    private void requestLocationPermission() {
        // Permissions are asked one after another. If location is missing, the audio request waits
        // for onRequestPermissionsResult with code 1. If location is already granted, the code
        // goes straight to audio.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            requestAudioPermission();
        }
    }

    //请求语音权限
    private void requestAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        }
    }

    /**
     * Fragments come first because initTabLayouts ends with selectTab(0), which reads
     * fragments.get(0).
     */
    public void initTabs() {
        initFragments();
        initTabLayouts();
    }

    /**
     * The first display uses replace, which has no fragment to hide. Later switches hide the
     * current fragment and then add the next one on its first use or show it again after that, so
     * each fragment keeps its views and state across tab changes. nextFragment must be non-null
     * when fragment is non-null.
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

    /**
     * Builds the fragments in the same order as initTabLayouts adds layouts. When isImEnabled is
     * true, the third shared slot becomes a contacts tab: its label and icon change and
     * LetterFragment replaces ImIndexFragment. This step touches messageText and messageImage, so
     * initViews must have run before it.
     */
    private void initFragments() {
        if (userType.equals("1")) {
            fragments.add(HomePageFragment.newInstance());
        }
        fragments.add(KeChengBiaoIndexFragment.newInstance());
        if (!isImEnabled()) {
            fragments.add(ImIndexFragment.newInstance());
        } else {
            messageText.setText("通讯录");
            messageImage.setBackgroundResource(ResourceIds.DrawableIds.home_address);
            fragments.add(new LetterFragment());
        }
        fragments.add(StudentFilesFragment.newInstance());
        fragments.add(new MineFragment());
    }

    /**
     * The letter tab sits at index 2 only when the home tab is present. With userType not "1" it
     * is index 1, so the offset is subtracted below.
     */
    private void initTabLayouts() {
        if (userType.equals("1")) {
            tabLayouts.add(homePageLayout);
        } else {
            homePageLayout.setVisibility(View.GONE);
        }
        tabLayouts.add(scheduleLayout);
        tabLayouts.add(privateLetterLayout);
        tabLayouts.add(studentLayout);
        tabLayouts.add(myInfoLayout);

        // The first call finds currentIndex at -1, so it checks the first layout and displays
        // fragments.get(0) by replace: the home page for type "1", the schedule otherwise.
        selectTab(0);
        if (!isImEnabled()) {
            // The unread dot is set only for the message tab backed by ImIndexFragment. Its index
            // is 2 with the home tab and 1 without.
            if (TeacherSettings.isNewInfoRead(TeachIndexActivity.this)) {
                tabLayouts.get(2 - getUserTabOffset()).setNewInfo(false);
            } else {
                tabLayouts.get(2 - getUserTabOffset()).setNewInfo(true);
            }
        }
    }

    //选择TabLayout
    private void selectTab(int tabIndex) {
        // Repeated clicks on the open tab return here and leave icons and fragments untouched.
        if (this.currentIndex == tabIndex) {
            return;
        }
        //选中
        tabLayouts.get(tabIndex).setChecked(true, getTabIcon(tabIndex, true));
        // A negative currentIndex means nothing was shown yet, so there is no previous tab to
        // uncheck and no fragment to hide.
        if (this.currentIndex >= 0) {
            tabLayouts.get(this.currentIndex).setChecked(false, getTabIcon(this.currentIndex, false));
        }

        if (this.currentIndex < 0) {
            switchFragment(null, fragments.get(tabIndex));
        } else {
            switchFragment(fragments.get(this.currentIndex), fragments.get(tabIndex));
        }
        // Updated last, because the steps above still need the old index to uncheck and hide the
        // previous tab.
        this.currentIndex = tabIndex;
    }

    //选择图标
    private int getTabIcon(int tabIndex, boolean selectedState) {
        if (userType.equals("1")) {// 有主页
            switch (tabIndex) {
                case 0:
                //图片根据点击的来不一样
                if (selectedState) {
                    return ResourceIds.DrawableIds.home_index_checked;
                } else {
                    return ResourceIds.DrawableIds.home_index;
                }
                case 1:
                if (selectedState) {
                    return ResourceIds.DrawableIds.home_kebiao_checked;
                } else {
                    return ResourceIds.DrawableIds.home_kebiao;
                }
                case 2:
                if (selectedState) {
                    if (!isImEnabled()) {
                        return ResourceIds.DrawableIds.home_sixin_checked;
                    } else {
                        return ResourceIds.DrawableIds.home_address_checked;
                    }
                } else {
                    if (!isImEnabled()) {
                        return ResourceIds.DrawableIds.home_sixin;
                    } else {
                        return ResourceIds.DrawableIds.home_address;
                    }
                }
                case 3:
                if (selectedState) {
                    return ResourceIds.DrawableIds.home_student_checked;
                } else {
                    return ResourceIds.DrawableIds.home_student;
                }
                case 4:
                if (selectedState) {
                    return ResourceIds.DrawableIds.home_mine_checked;
                } else {
                    return ResourceIds.DrawableIds.home_mine;
                }
                default:
                    if (selectedState) {
                        return ResourceIds.DrawableIds.home_index_checked;
                    } else {
                        return ResourceIds.DrawableIds.home_index_checked;
                    }
            }
        } else {//无主页
            switch (tabIndex) {
                case 0:
                    if (selectedState) {
                        return ResourceIds.DrawableIds.home_kebiao_checked;
                    } else {
                        return ResourceIds.DrawableIds.home_kebiao;
                    }
                case 1:
                    if (selectedState) {
                        if (!isImEnabled()) {
                            return ResourceIds.DrawableIds.home_sixin_checked;
                        } else {
                            return ResourceIds.DrawableIds.home_address_checked;
                        }
                    } else {
                        if (!isImEnabled()) {
                            return ResourceIds.DrawableIds.home_sixin;
                        } else {
                            return ResourceIds.DrawableIds.home_address;
                        }
                    }
                case 2:
                    if (selectedState) {
                        return ResourceIds.DrawableIds.home_student_checked;
                    } else {
                        return ResourceIds.DrawableIds.home_student;
                    }
                case 3:
                    if (selectedState) {
                        return ResourceIds.DrawableIds.home_mine_checked;
                    } else {
                        return ResourceIds.DrawableIds.home_mine;
                    }
                default:
                    if (selectedState) {
                        return ResourceIds.DrawableIds.home_index_checked;
                    } else {
                        return ResourceIds.DrawableIds.home_index_checked;
                    }
            }
        }
    }

    //按钮点击事件
    @Override
    public void onClick(View view) {
        // Each layout is matched by view id, and its fixed position in the five-tab layout is
        // shifted by getUserTabOffset. For example, with user type "2" a student tap gives 3 - 1 =
        // 2, which is StudentFilesFragment and studentLayout in the 4-entry lists.
        if (view.getId() == ResourceIds.IdRes.homePageLayout) {
            //主页
            selectTab(0);
        } else if (view.getId() == ResourceIds.IdRes.scheduleLayout) {
            //课程表
            selectTab(1 - getUserTabOffset());
        } else if (view.getId() == ResourceIds.IdRes.privateLetterLayout) {
            //消息或通讯录
            selectTab(2 - getUserTabOffset());
        } else if (view.getId() == ResourceIds.IdRes.studentLayout) {
            //学生
            selectTab(3 - getUserTabOffset());
        } else if (view.getId() == ResourceIds.IdRes.myInfoLayout) {
            //我的
            selectTab(4 - getUserTabOffset());
        }
    }

    /**
     * True when either the IM server or the IM url in the stored user info is empty. It reads the
     * user info again on each call.
     */
    public boolean isImEnabled() {
        return TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getIm_server()) || TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getIm_url());
    }

    /**
     * Any userType other than "1" drops the home tab and gives offset 1, so click indexes match
     * the real tabs.
     */
    public int getUserTabOffset() {
        if (!userType.equals("1")) {
            return 1;
        }
        return 0;
    }

    //设置是否有新消息
    public void setTabNewInfo(int tabIndex, boolean showDot) {
        // Ignores indexes past the end of the list, so the 4-tab layout never throws on index 4.
        // The second check calls setNewInfo only when the dot state really changes.
        if (tabLayouts == null || tabLayouts.size() <= tabIndex) {
            return;
        }
        if (tabLayouts.get(tabIndex).hasNewInfo() != showDot) {
            tabLayouts.get(tabIndex).setNewInfo(showDot);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so tab views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 event) {
        int message = event.getCode();
        switch (message) {
            // Code 202 toggles the letter tab dot from the "is_show" bundle flag. The flag is
            // applied to the letter tab index for the current user type.
            case 202:
                Bundle configurationData = event.getBundle();
                boolean isShow = configurationData.getBoolean("is_show");
                setTabNewInfo(2 - getUserTabOffset(), isShow);
                break;
            // Stops the WebSocket service only if this activity started it. The intent is kept, so
            // onDestroy may call stopService on it again.
            case 2000001:
                if (webSocketIntent != null) {
                    stopService(webSocketIntent);
                }
                break;
        }
    }

    /**
     * The Integer event is unboxed for the comparison, and any code other than 403 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLoginCode(Integer code) {
        if (code == 403) {
            openActivity(LoginOutActivity.class);
        }
    }

    private void handleBackPress() {
        if (!exitPressed) {
            exitPressed = true;
            showMessage(getResources().getString(ResourceIds.StringIds.index_exit_app));
            // The Timer runs its task on a background thread after 3000 ms. It only resets the
            // flag, so the next back press shows the message again.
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
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the location request. The audio request is chained here whatever the user
        // chose, and a denial adds a toast.
        if (requestCode == 1) {
            requestAudioPermission();
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {  //用户选择不允许权限
                showToast("权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限", Toast.LENGTH_SHORT);
            }
        }

        // Code 2 is the audio request, which ends the chain. Only a denial shows the toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {  //用户选择不允许权限
                showToast("权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限", Toast.LENGTH_SHORT);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showToast(String content, int time) {
        // Always shows a long toast on the application context, whatever time is passed.
        Toast.makeText(this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // The service is stopped before super.onDestroy. EventBus is unregistered afterwards, so
        // events still arriving during teardown reach a registered subscriber.
        if (webSocketIntent != null) {
            stopService(webSocketIntent);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
