package com.elretra.manager.commonmodule.callback;

/** The callback of the older screens' requests: the same as ResponseCallback. */
public abstract class NormalCallback<T> extends ResponseCallback<T> {
}
