package com.elretra.manager.commonmodule.events;

import android.os.Bundle;

/** An EventBus message with a code and a Bundle of details, read as fields. */
public class MessageEvent {
    public int code;
    /**
     * May be null. Unlike EventMessage, nothing puts an empty Bundle in its place.
     */
    public Bundle bundle;

    public MessageEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }
}
