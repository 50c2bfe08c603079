package com.elretra.manager.parentmodule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** The day cell of the booking calendars, made from the given layout. */
public class CustomDayView extends FrameLayout {

    public CustomDayView(Context context, int layoutResource) {
        super(context);
        // The layout is attached to this frame, so its root becomes a child here.
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }
}
