// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt.sdk), which no registry serves; it runs on android.webkit.
package com.tencent.smtt.sdk;

/** The web views' cookie store: android.webkit.CookieManager. */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public void removeSessionCookie() {
        cookies().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        cookies().removeAllCookies(null);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }
}
