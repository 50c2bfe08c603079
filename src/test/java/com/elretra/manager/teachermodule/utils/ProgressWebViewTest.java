package com.elretra.manager.teachermodule.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressWebViewTest {
    /**
     * Application context, used for the login, the permissions and the records of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTimetablePageShowsItsProgressAndOpensItsLinks() {
        Sessions.login(app, "teacher01");
        // Location and audio permissions are granted before the home screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        home.findViewById(R.id.scheduleLayout).performClick();
        // The web view exists only after the schedule entry is opened.
        Waits.until(() -> home.findViewById(R.id.kechengbiao_web) != null);
        ProgressWebView web = home.findViewById(R.id.kechengbiao_web);
        // The progress bar is the web view's first child.
        ProgressBar bar = (ProgressBar) web.getChildAt(0);

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Progress below 100 shows the bar at that value.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // At 100 the bar is hidden.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        WebViewClient links = shadowOf(web).getWebViewClient();
        // A tel: link asks "是否拨打电话?" before starting anything.
        links.shouldOverrideUrlLoading(web, "tel:13800000002");
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话?", ((TextView) dial.findViewById(android.R.id.message)).getText().toString());
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the dial start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the same tel: URI.
        assertEquals("tel:13800000002", call.getDataString());

        // The query lists image names and then a number: "a.jpg&b.jpg&2" gives two URLs built by
        // Utils.getImageUrl and list_position 1, so the trailing 2 becomes index 1.
        links.shouldOverrideUrlLoading(web, "k12tob://activity_showBigImg?a.jpg&b.jpg&2");
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(Arrays.asList(Utils.getImageUrl(app, "a.jpg"), Utils.getImageUrl(app, "b.jpg")), photos.getStringArrayListExtra("lists"));
        assertEquals(1, photos.getIntExtra("list_position", -1));

        String next = Utils.getHostUrl() + "app/schedule/app_schedule/week";
        links.shouldOverrideUrlLoading(web, next);
        // A URL under the host is loaded in the same web view.
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }
}
