package com.elretra.manager.parentmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom tab bar of the parent home. Each child of the layout is one tab; a view tagged
 * "badge" inside a tab is its red dot. The selected tab is shown selected; a tap tells the
 * listener the tab's position.
 */
public class BottomNavigatorView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView);
    }

    private OnItemClickListener listener;
    private String userType;
    private boolean imConfigMissing;

    public BottomNavigatorView(Context context) {
        super(context);
    }

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tabs are wired once, after inflation, so children added later get no click listener. A tab's
     * position is its child index.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing. A tap never selects the tab; only
                    // setSelectedItem does that.
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    public void setOnBottomNavigatorViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The account's package ("1" opens the home on its first tab). */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /** Without the IM server's settings no letter can arrive: the letter tab shows no badge. */
    public void setImConfigMissing(boolean imConfigMissing) {
        this.imConfigMissing = imConfigMissing;
    }

    /**
     * A position outside the tabs leaves every tab unselected.
     */
    public void setSelectedItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Positions outside the tabs, and tabs with no "badge" view, are ignored.
     */
    public void showBadge(int position, boolean show) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View badge = getChildAt(position).findViewWithTag("badge");
        if (badge != null) {
            badge.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
