package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The comments under a post of the friends circle, one row each, top to bottom. */
public class CommentListView extends LinearLayout {
    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
