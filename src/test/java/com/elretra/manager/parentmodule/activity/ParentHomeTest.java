/*
 * Starts the app through K12SplashActivity with a saved account and follows it to the home screen
 * of that account's kind. It then checks the home's bottom tabs and some of its entries. Each test
 * first calls startWithSavedAccount, which resets K12Server, clears UserManager, grants
 * permissions and writes CacheUtils values before the splash is built. The parent test switches
 * tabs and reads the container. The student test opens 请假 and 课堂 from the student home.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elretra.manager.K12SplashActivity;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved parent or student account is started into its home by the splash; the tabs switch; a student opens its leaves and lessons. */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeTest {

    /**
     * Waits until the next started activity is of class home, then returns it through
     * ParentScreens.started().
     */
    private Activity startWithSavedAccount(String kid, Class<?> home) {
        K12Server.start();
        K12Server.reset();
        // Clearing UserManager leaves the account stored under kid as the only one the splash can
        // start into.
        UserManager.getInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the shadow application before the splash is built, so its
        // checks find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.VIBRATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        CacheUtils.put(app, "9999", true);
        // kid names the saved account, for example kid-parent01 for the parent home.
        CacheUtils.put(app, "kid", kid);
        CacheUtils.put(app, "LAST_ADVERT_TIME", System.currentTimeMillis());
        Robolectric.buildActivity(K12SplashActivity.class).setup();
        Waits.until(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // A started activity that is not home is taken off with getNextStartedActivity and the
            // wait goes on, so screens the splash opens on the way are skipped. The home intent
            // itself is only peeked, which leaves it for ParentScreens.started() to take.
            if (next != null && !next.getComponent().getClassName().equals(home.getName())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return ParentScreens.started();
    }

    @Test
    public void parentLandsOnTheParentHomeWhoseTabsSwitch() {
        ParentIndexActivity home = (ParentIndexActivity) startWithSavedAccount("kid-parent01", ParentIndexActivity.class);
        ViewGroup bar = home.findViewById(R.id.bottomNavigatorView);
        assertEquals("首页|课程表|家校信|通讯录|我的", ParentScreens.text(bar));
        // The parent home starts on tab 1, 课程表, not on 首页.
        assertTrue(bar.getChildAt(1).isSelected());
        ParentScreens.tab(home, 4);
        assertTrue(bar.getChildAt(4).isSelected());
        // Tab 4 shows the logged-in parent's name in the container.
        ParentScreens.shows(home.findViewById(R.id.container), "李家长");
        ParentScreens.tab(home, 0);
        ParentScreens.shows(home.findViewById(R.id.container), "班级圈");
    }

    @Test
    public void studentLandsOnTheStudentHome() {
        Activity home = startWithSavedAccount("kid-student01", StudentIndexActivity.class);
        assertEquals("首页|课程表|我的", ParentScreens.text(home.findViewById(R.id.bottomNavigatorView)));
        ParentScreens.shows(home.findViewById(R.id.container), "温度检测");
        // the student is its own child: its leaves and its lessons
        QingjiaIndexActivity leaves = ParentScreens.open((StudentIndexActivity) home, "请假");
        RecyclerView list = leaves.findViewById(R.id.mRecycleQingjia);
        // The adapter must be set before its count is read. Three leaves must be listed for the
        // student.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        KeTangActivity ketang = ParentScreens.open((StudentIndexActivity) home, "课堂");
        ParentScreens.shows(ketang.findViewById(R.id.ketang_tabs), "全科|语文|数学|英语");
        RecyclerView lessons = ketang.findViewById(R.id.ketang_pager).findViewById(R.id.recycler);
        // The pager's recycler must show two lesson rows.
        Waits.until(() -> lessons != null && lessons.getChildCount() == 2);
    }
}
