package com.elretra.manager.commonmodule.events;

/**
 * An EventBus message that asks its subscribers to reload; type says which change it was (0 when
 * not given).
 */
public class EventMessage3 {
    public int type;

    public EventMessage3() {
    }

    public EventMessage3(int type) {
        this.type = type;
    }
}
