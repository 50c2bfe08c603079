/*
 * Checks two web screens after a teacher login: WebViewActivity and WebViewAiCuotiActivity. Each
 * test starts its activity with a page URL in the intent. It then reads the last URL the shadowed
 * web view loaded and the cookies the CookieManager holds, and compares them with the session
 * token from HttpUtils2. The second test also drives the page's file chooser through the captured
 * WebChromeClient, answers the picker activity the screen starts, and checks which file URIs reach
 * the page's callback.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.MediaPickerActivity;

import com.elretra.manager.Sessions;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.teachermodule.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Each test logs in on this application before building an activity, so the session and token
     * that the cookies are compared against both come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTeacherWebViewOpensTheItemUrlOnTheHostWithTheLoginCookies() {
        Sessions.login(app, "teacher01");
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "/app/oa/document/index").putExtra("title", "公文流转");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        X5WebView web = activity.findViewById(R.id.webView);
        // The extra holds a relative path with a leading slash, yet the loaded URL is the host
        // plus "app/oa/document/index" with no doubled slash. So a host of the form "h/" must load
        // "h/app/oa/document/index".
        assertEquals(Utils.getHostUrl() + "app/oa/document/index", shadowOf(web.getView()).getLastLoadedUrl());
        assertEquals("公文流转", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        String cookies = CookieManager.getInstance().getCookie(Utils.getHostUrl());
        // Passing the cookie string as the message prints it on failure. All three pairs must be
        // present, and the token must equal the one HttpUtils2 returns for this login.
        assertTrue(cookies, cookies.contains("k12code=K12DEMO") && cookies.contains("k12version=v2")
                && cookies.contains("k12token=" + HttpUtils2.getToken(app)));
    }

    @Test
    public void theAiWrongQuestionPageGetsItsCookiesAndTheChosenPictures() {
        Sessions.login(app, "teacher01");
        String page = Utils.getHostUrl() + "app/ai/app_error_book/index";
        // This page URL is already absolute, and it is expected to load unchanged, unlike the
        // relative path of the first test.
        WebViewAiCuotiActivity activity = Robolectric.buildActivity(WebViewAiCuotiActivity.class,
                new Intent(app, WebViewAiCuotiActivity.class).putExtra("url", page)).setup().get();
        X5WebView web = activity.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web.getView()).getLastLoadedUrl());
        // The cookies for this screen are read under ApiConfig.COOKIE_URL, not under the host URL
        // used in the first test.
        String cookies = CookieManager.getInstance().getCookie(ApiConfig.COOKIE_URL);
        assertTrue(cookies, cookies.contains("user_type=2") && cookies.contains("k12token=" + HttpUtils2.getToken(app)));

        // Holds whatever array the page's callback receives, so the test can inspect it after the
        // picker answers.
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        android.webkit.WebChromeClient chrome = shadowOf(web.getView()).getWebChromeClient();
        // The method reference stands in for the page's value callback. A true return means the
        // activity takes the file request over instead of leaving it to the web view.
        assertTrue(chrome.onShowFileChooser(web.getView(), chosen::set, null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker must be started with request code 100, and its result is routed back under
        // the same intent.
        assertEquals(100, pick.requestCode);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The picker hands back plain paths under its selection key. Each path must become a file
        // URI, in the same order, in one callback call.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/a.jpg")), Uri.fromFile(new File("/sdcard/b.jpg"))}, chosen.get());

        // a cancelled picker answers the page with no file
        chosen.set(new Uri[0]);
        // The reference was preset to an empty array, so finding null afterwards proves the
        // callback ran and was given null, not that it was skipped.
        chrome.onShowFileChooser(web.getView(), chosen::set, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }
}
