/*
 * Plays one video whose address comes from the "url" extra, starting it at once under a fixed
 * title with a back button; all playback is released whenever the screen pauses.
 */
package com.elretra.manager.parentmodule.activity;

import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.whj.k12ijkplayer.K12JzvdStd;

public class WeiKePlayLocalActivity extends BaseActivity {

    /**
     * 视频播放
     */
    private K12JzvdStd videoPlayer;
    private MarqueeTextView titleText;
    private IconTextView backButton;

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * Set only at the end of initPlayer, so onPause calls releaseAllVideos only once a player has
     * been set up.
     */
    private boolean videoReady = false;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_weike_play_local;
    }

    @Override
    public void initView() {
        videoPlayer = (K12JzvdStd) findView(ResourceIds.IdRes.iv_video_bg);
        titleText = (MarqueeTextView) findView(ResourceIds.IdRes.normal_topbar_title);
        backButton = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_back);
    }

    @Override
    public void initData() {
        titleText.setText("微课播放");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiKePlayLocalActivity.this.onBackPressed();
            }
        });

        videoUrl = getIntent().getStringExtra("url");

        initPlayer();
    }

    private void initPlayer() {
        // The title is set up empty, and clicking startButton in code starts playback without
        // waiting for a tap.
        videoPlayer.setUp(videoUrl, "", 0);
        videoPlayer.startButton.performClick();
        // The fixed play button is hidden, but it still gets a listener that calls startVideo if
        // it is ever shown.
        videoPlayer.fixedPlayButton.setVisibility(View.GONE);
        videoPlayer.fixedPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startVideo();
            }
        });
        videoReady = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Every pause releases all players rather than pausing them, so leaving the screen
            // stops playback.
            if (videoReady)
                K12JzvdStd.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
