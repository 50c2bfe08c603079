package com.elretra.manager.commonmodule.push;

import android.content.Context;

import com.elretra.manager.commonmodule.utils.LogUtils;

/**
 * Starts and stops the push channel. No push service is in this build, so the calls only
 * note the state.
 */
public class PushManager {
    /**
     * Only a flag in memory: false again whenever the process starts.
     */
    private static boolean started;

    public static void start(Context context) {
        started = true;
        LogUtils.log("push started");
    }

    public static void stop(Context context) {
        started = false;
        LogUtils.log("push stopped");
    }

    public static boolean isStarted() {
        return started;
    }
}
