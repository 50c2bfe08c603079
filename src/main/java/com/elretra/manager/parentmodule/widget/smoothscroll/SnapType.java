package com.elretra.manager.parentmodule.widget.smoothscroll;

/** Where ScrollLinearLayoutManager puts the item it scrolls to. */
public enum SnapType {
    /**
     * START is the layout manager's default.
     */
    START, CENTER, END
}
