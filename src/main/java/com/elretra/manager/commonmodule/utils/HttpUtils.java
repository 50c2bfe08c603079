package com.elretra.manager.commonmodule.utils;

import android.jiang.com.library.OkHttpRequest;

/** Request builders of the older screens: the same signed POST as HttpUtils2.request. */
public class HttpUtils {

    /**
     * All signing is in HttpUtils2, so this path gets the same URL and headers.
     */
    public static OkHttpRequest.Builder request(Object context, String path) {
        return HttpUtils2.request(context, path);
    }
}
