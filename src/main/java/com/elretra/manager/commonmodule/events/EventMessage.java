package com.elretra.manager.commonmodule.events;

import android.os.Bundle;

/**
 * An EventBus message: a code saying what happened (getType is the same number) and a Bundle of
 * details (getData is the same Bundle; an empty one when none was given).
 */
public class EventMessage {
    private final int code;
    private final Bundle bundle;

    public EventMessage(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public Bundle getBundle() {
        // A fresh empty Bundle on each call when none was given, so anything put into that Bundle
        // is lost.
        return bundle != null ? bundle : new Bundle();
    }

    public Bundle getData() {
        return getBundle();
    }
}
