/*
 * Routed service that picks the web view host from a server code and stores it in the shared
 * ApiConfig.webViewHost; init does nothing.
 */
package com.elretra.manager;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.RouterServiceProvider;

@Route(path = "/splash/IFlavorsHostService")
public class FlavorsHostService implements RouterServiceProvider.InitFlavorsHost {

    @Override
    public void init(Context context) {
    }

    @Override
    public String initWebViewHost(int server) {

        LogUtils.log("initWebViewHost  " + server);

        // Codes 1 and 2 choose their own hosts; every other value, including 0 and negatives,
        // falls back to the third, which is both stored and returned.
        if (server == 1) {
            ApiConfig.webViewHost = "http://b.edu-platform.example/";
        } else if (server == 2) {
            ApiConfig.webViewHost = "http://c.edu-platform.example/";
        } else {
            ApiConfig.webViewHost = "http://s.edu-platform.example/";
        }
        return ApiConfig.webViewHost;
    }
}
