/*
 * Registers an ARouter service that answers the user host address, which Utils.getUserHostUrl
 * looks up when ApiConfig.userHost is still empty.
 */
package com.elretra.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.RouterServiceProvider;

@Route(path = "/splash/IFlavorsUserHostService")
public class UserHostService implements RouterServiceProvider.InitFlavorsUserHost {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getUserHost() {
        // Writes the default back into the shared field, so later reads skip this branch.
        if (TextUtils.isEmpty(ApiConfig.userHost)) {
            ApiConfig.userHost = "http://www.school-host.example/";
        }
        return ApiConfig.userHost;
    }
}
