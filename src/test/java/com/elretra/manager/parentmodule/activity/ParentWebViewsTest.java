/*
 * Checks the web-view screens a parent opens. For each one it reads the URL the X5WebView loaded,
 * through the Robolectric shadow of its inner android WebView, and the cookies CookieManager holds
 * for Utils.getHostUrl(). hasSessionCookies compares the k12token cookie with the logged-in user's
 * token and expects user_type=2. The last test drives the popup path: onCreateWindow returns a new
 * WebView through the Message, and that WebView's client turns an ai_preview link into a started
 * activity carrying the url parameter.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;

import com.elretra.manager.Sessions;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parent's web views load their page with the session's cookies, set for the pages' host. */
@RunWith(RobolectricTestRunner.class)
public class ParentWebViewsTest {

    private static void hasSessionCookies() {
        // Cookies are read for the host URL only, so a cookie set for any other host would not
        // count. The cookie string is also the assert message, to show what was there.
        String cookies = CookieManager.getInstance().getCookie(Utils.getHostUrl());
        assertTrue(cookies, cookies.contains("k12token=" + UserManager.getInstance().getUser(null).getToken()));
        assertTrue(cookies, cookies.contains("user_type=2"));
    }

    @Test
    public void webViewOfAnAdvertLoadsItsPageWithTheCookies() {
        Sessions.login(RuntimeEnvironment.getApplication(), "parent01");
        String page = "http://www.edu-platform.example/app/news/1";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", page)).setup().get();
        // getView() gives the android WebView inside X5WebView, and its shadow records the last
        // loaded URL.
        assertEquals(page, shadowOf(((X5WebView) web.findViewById(R.id.webView)).getView()).getLastLoadedUrl());
        hasSessionCookies();
    }

    @Test
    public void aiWrongQuestionBookOpensFromTheHomeWithTheCookies() {
        ParentIndexActivity home = ParentScreens.home(false);
        WebViewAiCuotiActivity web = ParentScreens.open(home, "AI错题本");
        // Utils.getHostUrl() ends with a slash, so the path is appended to it directly.
        assertEquals(Utils.getHostUrl() + "app/ai_cuoti/index",
                shadowOf(((X5WebView) web.findViewById(R.id.webView)).getView()).getLastLoadedUrl());
        hasSessionCookies();
    }

    @Test
    public void aPreviewLinkOfTheAiBookOpensThePdfWithItsWholeAddress() {
        WebViewAiCuotiActivity web = ParentScreens.open(ParentScreens.home(false), "AI错题本");
        android.webkit.WebView page = ((X5WebView) web.findViewById(R.id.webView)).getView();
        // The Message targets a main-looper Handler, so the chrome client can put a
        // WebViewTransport into its obj.
        Message window = Message.obtain(new Handler(Looper.getMainLooper()));
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, window);
        android.webkit.WebView popup = ((android.webkit.WebView.WebViewTransport) window.obj).getWebView();
        // The expected extra keeps the inner ?v=2, so the whole value after url= must come through
        // unchanged.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, Utils.getHostUrl() + "app/ai_cuoti/ai_preview?url=files/ai/book.pdf?v=2");
        assertEquals("files/ai/book.pdf?v=2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }
}
