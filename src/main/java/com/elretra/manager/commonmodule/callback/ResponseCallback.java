package com.elretra.manager.commonmodule.callback;

import android.jiang.com.library.callback.CallBack;

/**
 * Callback of the app's requests: the reply is parsed into the type argument that the caller's
 * anonymous subclass names, usually {@code BaseModel<X>}.
 */
public abstract class ResponseCallback<T> extends CallBack<T> {
}
