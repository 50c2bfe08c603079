package com.elretra.manager.commonmodule.eventbus;

/** An EventBus message that asks the screens showing a list to reload it. */
public class RefreshEvent {
}
