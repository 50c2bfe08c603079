/*
 * Counts down on the main looper: each tick reports the seconds left, waits 1000 ms, and posts
 * itself again until the count reaches zero and onFinish runs. Cancelling clears every pending
 * post.
 */
package com.elretra.manager.commonmodule.utils;

import android.os.Handler;
import android.os.Looper;

/** Counts whole seconds down on the main thread, telling the listener each tick and the end. */
public class CountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private boolean cancelled;
    private CountdownListener listener;

    /**
     * With startNow the first tick is only posted, so a listener set right after construction on
     * the main thread is in place before it runs.
     */
    public CountdownTimer(int seconds, boolean startNow) {
        remaining = seconds;
        if (startNow) {
            handler.post(this::tick);
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * From 3: onTick(3), onTick(2) and onTick(1) one second apart, then onFinish a second later. A
     * missing listener stops the chain for good.
     */
    private void tick() {
        if (cancelled || listener == null) {
            return;
        }
        if (remaining <= 0) {
            listener.onFinish();
            return;
        }
        listener.onTick(remaining);
        remaining--;
        handler.postDelayed(this::tick, 1000);
    }

    /**
     * Clears every pending callback on this handler, so no tick or onFinish arrives afterwards.
     */
    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface CountdownListener {
        void onMessage(String errorMsg);

        void onTick(long seconds);

        void onError(String errorMsg);

        void onFinish();
    }
}
