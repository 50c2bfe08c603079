/*
 * Routed service that returns the shared ApiConfig.regionId, filling in a fixed default when it is
 * null or empty.
 */
package com.elretra.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.utils.RouterServiceProvider;

@Route(path = "/splash/IFlavorsRegionIdService")
public class FlavorsRegionIdService implements RouterServiceProvider.InitFlavorsRegionID {

    @Override
    public void init(Context context) {

    }

    @Override
    public String getRegionId() {

        // The default is written back into ApiConfig, so later readers see it too.
        if (TextUtils.isEmpty(ApiConfig.regionId)) {
            ApiConfig.regionId = "9999";
        }
        return ApiConfig.regionId;
    }

}
