/*
 * Plays one video in a K12JzvdStd player. The address comes from the "url" intent extra, playback
 * starts right after setup, and the player is released whenever the screen pauses.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.R;
import com.whj.k12ijkplayer.K12JzvdStd;

/**
 * 播放微课（本地）
 */
public class WeiKePlayLocalActivity extends BaseActivity implements View.OnClickListener {
    IconTextView backButton, rightButton;
    MarqueeTextView titleView;//标题
    K12JzvdStd videoPlayer;//播放控件
    private String videoUrl;
    /**
     * Set only at the end of setupPlayer, so a pause before setup skips the release.
     */
    private boolean playerInitialized = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.normal_topbar_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.actitivy_weike_play_local;
    }

    @Override
    public void initView() {
        backButton = (IconTextView) findView(R.id.normal_topbar_back);
        titleView = (MarqueeTextView) findView(R.id.normal_topbar_title);
        rightButton = (IconTextView) findView(R.id.normal_topbar_right2);
        videoPlayer = (K12JzvdStd) findView(R.id.iv_video_bg);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleView.setText("微课播放");
        videoUrl = getIntent().getStringExtra("url");
        setupPlayer();
    }

    private void setupPlayer() {
        videoPlayer.setUp(videoUrl, "", 0);
        // A simulated tap on the start button begins playback without the user pressing anything.
        videoPlayer.startButton.performClick();
        // The fixed play button is hidden, but it keeps a listener that restarts the video if it
        // is shown again.
        videoPlayer.fixedPlayButton.setVisibility(View.GONE);//去掉固定播放按钮
        videoPlayer.fixedPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startVideo();
            }
        });
        playerInitialized = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (playerInitialized) {
                // Release runs on every pause once the player is set up; any exception is only
                // printed.
                K12JzvdStd.releaseAllVideos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
