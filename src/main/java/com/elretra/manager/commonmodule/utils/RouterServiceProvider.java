/*
 * Service interfaces that callers look up through ARouter, each returning a value that depends on
 * the app's build flavour.
 */
package com.elretra.manager.commonmodule.utils;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The flavour services that ARouter hands out under /splash/... */
public class RouterServiceProvider {

    public interface InitFlavorsHost extends IProvider {
        /**
         * The host returned depends on the server number passed in; this interface itself does not
         * fix that mapping.
         */
        String initWebViewHost(int server);
    }

    public interface InitFlavorsRegionID extends IProvider {
        String getRegionId();
    }

    public interface InitFlavorsUserHost extends IProvider {
        String getUserHost();
    }
}
