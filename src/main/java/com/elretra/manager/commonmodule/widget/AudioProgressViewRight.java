package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mirror of {@link AudioProgressView}, for the user's own voice messages on the right: the
 * length sits at the right end and the fill grows from the right.
 */
public class AudioProgressViewRight extends AudioProgressView {

    public AudioProgressViewRight(Context context) {
        this(context, null);
    }

    public AudioProgressViewRight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioProgressViewRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, true);
    }
}
