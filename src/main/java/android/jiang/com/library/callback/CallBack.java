package android.jiang.com.library.callback;

import android.jiang.com.library.ws_ret;

/**
 * Result of a request, called on the main thread (onBefore on the caller's thread). The reply is
 * parsed into T, the type argument of the concrete subclass; a String (or an unknown T) gets the
 * raw body.
 */
public abstract class CallBack<T> {

    public CallBack() {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    public void onProgress(long progress) {
    }

    /**
     * T is read by reflection from the subclass's declaration, so it must be fixed there for the
     * body to be parsed.
     */
    public abstract void onSuccess(T t);

    public void onFail(ws_ret ret) {
    }

    public void onNoData(ws_ret ret) {
    }
}
