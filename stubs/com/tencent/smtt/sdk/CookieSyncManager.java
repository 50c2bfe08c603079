// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt.sdk), which no registry serves; it runs on android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

/** sync() writes the cookies set so far to storage (android.webkit.CookieManager.flush()). */
public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    private CookieSyncManager() {
    }

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Needs no createInstance first, unlike the SDK, whose getInstance throws.
     */
    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
