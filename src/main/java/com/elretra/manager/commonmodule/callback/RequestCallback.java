package com.elretra.manager.commonmodule.callback;

/**
 * Callback of requests made with HttpUtils: as ResponseCallback, the reply is parsed into the type
 * argument that the caller's anonymous subclass names.
 */
public abstract class RequestCallback<T> extends ResponseCallback<T> {
}
