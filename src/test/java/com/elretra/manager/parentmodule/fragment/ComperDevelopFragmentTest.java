/*
 * Drives the comprehensive-development menu reached through the home screen's 综合发展 entry, as a
 * parent and as a student. Each test waits for the three-item menu, taps a row by its text and
 * follows the activity the app starts next through ParentScreens.started. The detail screens are
 * checked by their tab titles joined with "|". One test adds a menu row of event "2" with a
 * launcher package and an empty parameter list. It registers a matching launcher activity with the
 * shadow package manager and checks that tapping the row starts that package.
 */
package com.elretra.manager.parentmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.ActiveListActivity;
import com.elretra.manager.parentmodule.activity.ActiveMainActivity;
import com.elretra.manager.parentmodule.activity.ComperDevelopActivity;
import com.elretra.manager.parentmodule.activity.EvaluateActivity;
import com.elretra.manager.parentmodule.activity.EvaluateListActivity;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;
import com.elretra.manager.parentmodule.activity.StudentActiveMainActivity;
import com.elretra.manager.parentmodule.activity.StudentIndexActivity;
import com.elretra.manager.parentmodule.widget.SlideTripTabLayout;
import com.google.gson.JsonObject;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comprehensive-development menu from the home's 综合发展, and the activities and evaluations it opens. */
@RunWith(RobolectricTestRunner.class)
public class ComperDevelopFragmentTest {

    /** Taps the row of the list that shows the text, once the list shows it. */
    private static void tap(RecyclerView list, String text) {
        // Waiting on the whole list text first makes a matching row expected before the loop runs.
        // The loop clicks only the first child whose text contains the string.
        Waits.until(() -> ParentScreens.text(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ParentScreens.text(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }

    /**
     * Waits for at least one tab so that an empty strip is not read as an empty title list.
     */
    private static String tabs(SlideTripTabLayout strip) {
        Waits.until(() -> strip.getTabCount() > 0);
        return ParentScreens.text(strip);
    }

    /**
     * Blocks until the menu adapter reports exactly three items, and any other count keeps it
     * waiting. It returns the same activity so that calls can be chained.
     */
    private static ComperDevelopActivity menu(ComperDevelopActivity menu) {
        RecyclerView items = menu.findViewById(R.id.rlvXueYeMenu);
        Waits.until(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 3);
        return menu;
    }

    @Test
    public void menuIsCachedAndOpensTheActivityDetail() {
        ComperDevelopActivity menu = menu(ParentScreens.open(ParentScreens.home(false), "综合发展"));
        assertEquals("综合发展", ((TextView) menu.findViewById(R.id.normal_topbar_title)).getText().toString());
        // Showing the menu also writes its data to the cache under "study_index", and this checks
        // that the write happened.
        assertNotNull(CacheUtils.readObject(menu, "study_index"));

        tap(menu.findViewById(R.id.rlvXueYeMenu), "德育活动");
        ActiveListActivity list = (ActiveListActivity) ParentScreens.started();
        tap(list.findViewById(R.id.rlvList), "清明节缅怀先烈");
        ActiveMainActivity detail = (ActiveMainActivity) ParentScreens.started();
        assertEquals("活动详情|活动总结|活动评论", tabs(detail.findViewById(R.id.tabStrip)));
        assertEquals("德育活动", ((TextView) detail.findViewById(R.id.webview_title)).getText().toString());
    }

    @Test
    public void studentOpensTheStudentActivityDetail() {
        // The student account is logged in and StudentIndexActivity is built directly, since
        // ParentScreens.home opens the parent home.
        Sessions.login(RuntimeEnvironment.getApplication(), "student01");
        StudentIndexActivity home = Robolectric.buildActivity(StudentIndexActivity.class).setup().get();
        View entry = null;
        android.view.ViewGroup items = home.findViewById(R.id.home_menu);
        // Every child of home_menu is cast to TextView, and the last child whose text equals 综合发展
        // is kept.
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("综合发展".contentEquals(((TextView) items.getChildAt(i)).getText())) {
                entry = items.getChildAt(i);
            }
        }
        entry.performClick();
        tap(menu((ComperDevelopActivity) ParentScreens.started()).findViewById(R.id.rlvXueYeMenu), "德育活动");
        ActiveListActivity list = (ActiveListActivity) ParentScreens.started();
        tap(list.findViewById(R.id.rlvList), "校园文明礼仪周");
        // On the student path the app starts StudentActiveMainActivity instead of
        // ActiveMainActivity, and its strip has two tabs with no summary tab.
        StudentActiveMainActivity detail = (StudentActiveMainActivity) ParentScreens.started();
        assertEquals("活动详情|活动评论", tabs(detail.findViewById(R.id.tabStrip)));
    }

    @Test
    public void evaluationTabsFollowTheTypeLetters() {
        tap(menu(ParentScreens.open(ParentScreens.home(false), "综合发展")).findViewById(R.id.rlvXueYeMenu), "综合评价");
        EvaluateListActivity list = (EvaluateListActivity) ParentScreens.started();
        tap(list.findViewById(R.id.rlvList), "三月综合评价");
        EvaluateActivity evaluate = (EvaluateActivity) ParentScreens.started();
        // The three tab titles must follow the type letters of the chosen evaluation.
        // ParentScreens.shows then waits for a comment text inside the pager.
        assertEquals("家评|自评|互评", tabs(evaluate.findViewById(R.id.tabStrip)));
        ParentScreens.shows(evaluate.findViewById(R.id.viewPager), "李家长：在家能主动做家务。");
    }

    @Test
    public void nativeAppEntryWithAnEmptyParameterListStartsTheApp() {
        ParentIndexActivity home = ParentScreens.home(false);
        // deepCopy keeps the edits below off the original first row, and the edited copy is
        // appended as a new menu entry.
        JsonObject entry = K12Server.table("studies_menu").get(0).getAsJsonObject().deepCopy();
        entry.addProperty("function_name", "阅读器");
        entry.addProperty("event", "2");
        entry.addProperty("android_package", "org.example.reader");
        entry.addProperty("package_parameter", "[]");
        K12Server.table("studies_menu").add(entry);
        // Registers a launcher activity for the package's MAIN/LAUNCHER intent, so the package
        // manager can resolve a component to start.
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "org.example.reader";
        reader.activityInfo.name = "org.example.reader.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.reader"), reader);

        ComperDevelopActivity menu = ParentScreens.open(home, "综合发展");
        tap(menu.findViewById(R.id.rlvXueYeMenu), "阅读器");
        // getNextStartedActivity pops the next recorded start, and its component must belong to
        // the registered package.
        assertEquals("org.example.reader", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }
}
