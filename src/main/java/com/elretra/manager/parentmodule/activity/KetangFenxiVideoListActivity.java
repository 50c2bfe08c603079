/*
 * Lists class-analysis videos from the comma-separated "uri" intent extra, one row per path, with
 * the "name" extra as the title. Each row shows a placeholder until it is tapped. A tap marks only
 * that model as checked and rebinds every row. The checked row then sets up its player with the
 * server file base plus the path and starts playback. Playback is released when a row with a
 * visible player leaves the screen and when the activity pauses.
 */
package com.elretra.manager.parentmodule.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.teachermodule.response.KetangFenxiVideoModel;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KetangFenxiVideoListActivity extends BaseActivity implements View.OnClickListener {
    IconTextView backIcon;
    MarqueeTextView titleText;
    RecyclerView recyclerView;
    LinearLayout checkLayout;
    /**
     * Rebound on every convert call, so these fields hold the views of whichever row was bound
     * last.
     */
    K12JzvdStd videoPlayer;
    String videoUri;
    String videoName;

    /**
     * Left empty when the extra is null or empty, which produces no rows.
     */
    List<String> uris = new ArrayList<>();
    List<KetangFenxiVideoModel> videoModels = new ArrayList<>();
    /**
     * Set to true once a row has been tapped.
     */
    private boolean hasSelection = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.normal_topbar_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_ketang_video_list;
    }

    @Override
    public void initView() {
        backIcon = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_back);
        titleText = (MarqueeTextView) findView(ResourceIds.IdRes.normal_topbar_title);
        recyclerView = (RecyclerView) findView(ResourceIds.IdRes.ketang_video_recycle);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        videoUri = getIntent().getStringExtra("uri");
        videoName = getIntent().getStringExtra("name");
        titleText.setText(videoName);

        if (videoUri != null && videoUri.length() != 0) {
            // Example: "a.mp4,b.mp4" gives two models with ids 0 and 1, both unchecked;
            // String.split drops trailing empty parts, so "a.mp4,b.mp4," also gives two.
            uris = Arrays.asList(videoUri.split(","));
        }
        for (int i = 0; i < uris.size(); i++) {
            videoModels.add(new KetangFenxiVideoModel(i, uris.get(i), false));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        NormalAdapter adapter = new NormalAdapter<KetangFenxiVideoModel>(videoModels, ResourceIds.LayoutRes.activity_video_play) {
            @Override
            protected void convert(BaseViewHolder holder, final int position) {
                checkLayout = holder.getView(ResourceIds.IdRes.jc_ketnagfenxi_img);
                videoPlayer = (K12JzvdStd) holder.getView(ResourceIds.IdRes.jc_daoxue_timu_video);
                // Only the checked row swaps its placeholder for the player, and every other row
                // hides its player.
                if (videoModels.get(position).isCheck()) {
                    checkLayout.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    // The URL is the server file base joined with the row's path; the title counts
                    // from 1, so position 0 gets "视频1".
                    videoPlayer.setUp(UserManager.getInstance().getServerConfig(KetangFenxiVideoListActivity.this).getFile()
                            + videoModels.get(position).getUrl(), "视频" + (position + 1), 0);
                    final K12JzvdStd player = videoPlayer;
                    // The click uses the local player rather than the field, which later binds
                    // reassign to other rows.
                    videoPlayer.fixedPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            player.startVideo();
                        }
                    });
                    // start playback of the selected video right away
                    videoPlayer.startButton.performClick();
                } else {
                    checkLayout.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                }
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Keeps exactly one model checked: the tapped one is set and every other is
                // cleared.
                for (int i = 0; i < videoModels.size(); i++) {
                    if (i == position) {
                        videoModels.get(i).setCheck(true);
                    } else {
                        videoModels.get(i).setCheck(false);
                    }
                }
                // Rebinding all rows hides the previously selected row's player and starts the
                // newly selected one.
                adapter.notifyDataSetChanged();
                hasSelection = true;
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a shown player are skipped, so scrolling past placeholders does not
                // stop playback.
                K12JzvdStd videoPlayer = (K12JzvdStd) view.findViewById(ResourceIds.IdRes.jc_daoxue_timu_video);
                if (videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE) {
                    // Only the selected row shows its player; when that row scrolls off screen,
                    // playback is released.
                    Jzvd.releaseAllVideos();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }
}
