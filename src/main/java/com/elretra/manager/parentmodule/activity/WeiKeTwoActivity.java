/*
 * Sets up a player for a video passed in the extras, taking the "url" extra first and the
 * "filekey" extra if that is empty, and turns it into a full address with Utils.getFullUrl. A
 * close image releases the player and finishes the activity; onDestroy releases the player again.
 */
package com.elretra.manager.parentmodule.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.ResourceIds;
import com.whj.k12ijkplayer.K12JzvdStd;

public class WeiKeTwoActivity extends BaseActivity {


    private K12JzvdStd videoPlayer;
    private String url, title, fileKey;

    private RelativeLayout videoLayout;
    private ImageView deleteButton;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_weike_two;
    }

    @Override
    public void initView() {
        videoPlayer = (K12JzvdStd) findView(ResourceIds.IdRes.video);
        videoLayout = (RelativeLayout) findView(ResourceIds.IdRes.videoLayout);
        deleteButton = (ImageView) findView(ResourceIds.IdRes.delete);

    }

    @Override
    public void initData() {
        // The extras must be read before initPlayer, because initPlayer uses url and fileKey.
        getIntentData();
        initPlayer();
        back();
    }

    /**
     * 接受上个页面传过来的视频地址
     */
    public void getIntentData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        fileKey = getIntent().getStringExtra("filekey");

    }

    /**
     * 关闭按钮
     */
    private void back() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before finish(), and onDestroy then calls release() a
                // second time.
                videoPlayer.release();
                finish();
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // For example, an empty "url" and a "filekey" of "abc" gives
        // setUp(Utils.getFullUrl("abc")); if both are empty, the empty value is passed on.
        String videoUrl = url;
        if (TextUtils.isEmpty(videoUrl))
            videoUrl = fileKey;
        videoPlayer.setUp(Utils.getFullUrl(videoUrl), "", 0);
        videoPlayer.fixedPlayButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null)
            videoPlayer.release();
        super.onDestroy();
    }

}
