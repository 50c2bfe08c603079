package com.whj.k12ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/** The app's video player: the standard Jiaozi player, and release() to close this one. */
public class K12JzvdStd extends JzvdStd {
    /** A play button of its own that stays over the picture (screens hide it or start the video with it). */
    public ImageView fixedPlayButton;

    public K12JzvdStd(Context context) {
        super(context);
    }

    public K12JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // Calls super.init first so the player's own views exist and the button is added on top of
        // them.
        super.init(context);
        fixedPlayButton = new ImageView(context);
        fixedPlayButton.setImageResource(cn.jzvd.R.drawable.jz_click_play_selector);
        addView(fixedPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Stops this player: the playing one releases the media, any other goes back to its start state. */
    public void release() {
        // Only the player the library holds as current owns the media, and releaseAllVideos frees
        // it. Any other player is just reset.
        if (Jzvd.CURRENT_JZVD == this) {
            Jzvd.releaseAllVideos();
        } else {
            reset();
        }
    }
}
