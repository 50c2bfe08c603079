package com.elretra.manager;

import com.elretra.manager.commonmodule.BaseApplication;
import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (robolectric.properties: application=...). Robolectric gives no
 * native library folder, which Fresco's SoLoader needs: test mode skips that lookup. ARouter
 * initialises once per JVM, while Robolectric makes a new application for every test: ARouter
 * is pointed at the current one, so that the activities it starts are seen by the test.
 */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate(), so any SoLoader use during it already sees test mode.
        SoLoader.setInTestMode();
        super.onCreate();
        try {
            // The field is private and static; it is overwritten with this test's application in
            // place of the previous one.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            // Failing here stops the run at once if the field can no longer be found.
            throw new IllegalStateException(e);
        }
    }
}
