package com.elretra.manager.commonmodule.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/** Opens an in-app link of an advert: a route path with an id and one more parameter. */
public class LinkOpener {
    public static void open(Context context, String path, String id, String param) {
        // Both extras go as strings under "id" and "param". The target route must read those
        // names.
        ARouter.getInstance().build(path).withString("id", id).withString("param", param).navigation(context);
    }
}
