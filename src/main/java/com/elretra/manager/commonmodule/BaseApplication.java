/*
 * Keeps the running Application in a static field set in onCreate, starts Fresco and ARouter
 * there, and holds one untyped IM user object that other code sets and reads.
 */
package com.elretra.manager.commonmodule;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;

/** The app: Fresco for images, ARouter for the routes between the modules. */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private Object imUser;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Fresco and ARouter start, so getInstance returns null until onCreate runs.
        instance = this;
        Fresco.initialize(this);
        ARouter.init(this);
    }

    public Object getImUser() {
        return imUser;
    }

    public void setImUser(Object imUser) {
        this.imUser = imUser;
    }
}
