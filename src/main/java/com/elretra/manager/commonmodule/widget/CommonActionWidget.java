package com.elretra.manager.commonmodule.widget;

/**
 * Holder of the listener type that the friends-circle screen implements. The listener is the same
 * as {@link com.elretra.manager.commonmodule.widget.listener.CommonActionListener}, so the list's
 * adapter, which looks for that type on its context, finds the screen.
 */
public final class CommonActionWidget {
    private CommonActionWidget() {
    }

    public interface CommonActionListener
            extends com.elretra.manager.commonmodule.widget.listener.CommonActionListener {
    }
}
