package com.elretra.manager.commonmodule.events;

import com.elretra.manager.commonmodule.eventbus.RefreshEvent;

/**
 * An EventBus message that asks its subscribers to reload; type says which change it was (0 when
 * not given). It is a RefreshEvent, so the lists that wait for one reload too.
 */
public class EventMessage3 extends RefreshEvent {
    /**
     * Public and mutable. The no-argument constructor leaves it 0.
     */
    public int type;

    public EventMessage3() {
    }

    public EventMessage3(int type) {
        this.type = type;
    }
}
