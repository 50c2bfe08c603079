/*
 * Lists the videos named in the comma-separated "uri" extra, one row per entry, and plays only the
 * row the user taps. Each row shows an image placeholder until its model is checked; a tap checks
 * exactly that model and rebinds every row, so the tapped row swaps to an embedded player that is
 * set up and started at once. Playback stops when the row whose player is visible scrolls off
 * screen, and on pause once any row has been tapped. initData reads titleView and backButton, so
 * initViews must run first.
 */
package com.elretra.manager.teachermodule.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.KetangFenxiVideoModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.utils.StringUtils;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 课堂分析——查看视频
 */
public class KetangFenxiVideoListActivity  extends BaseActivity {
    RecyclerView videoRecycler;
    MarqueeTextView titleView;
    IconTextView backButton;
    String videoUri;
    String videoTitle;
    /**
     * Stays empty when the "uri" extra is null or empty, giving a list with no rows; once assigned
     * from Arrays.asList it is fixed-size.
     */
    List<String> videoUrls = new ArrayList<String>();
    /**
     * Built once in initVideoList, one unchecked model per URL, so list index, model id and
     * adapter position all match.
     */
    List<KetangFenxiVideoModel> videoModels = new ArrayList<KetangFenxiVideoModel>();
    LinearLayout imageLayout;
    K12JzvdStd videoPlayer;
    /**
     * Set on the first tap and never reset; onPause uses it to skip releasing when nothing has
     * been started.
     */
    private boolean itemChecked = false;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_ketang_video_list;
    }

    @Override
    public void initViews() {
        videoRecycler = findView(ResourceIds.IdRes.ketang_video_recycle);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
    }

    @Override
    public void initData() {
        videoUri = getIntent().getStringExtra("uri");
        videoTitle = getIntent().getStringExtra("name");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initVideoList();
    }

    private void initVideoList() {
        titleView.setText(videoTitle);
        if(!StringUtils.isEmpty(videoUri)){
            // For "a.mp4,b.mp4" this yields two entries; split drops trailing empty pieces, but
            // "a.mp4,,b.mp4" keeps an empty middle entry, which still gets its own row.
            videoUrls = Arrays.asList(videoUri.split(","));
        }
        for (int i = 0; i < videoUrls.size(); i++) {
            videoModels.add(new KetangFenxiVideoModel(i, videoUrls.get(i), false));
        }
        videoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        NormalAdapter adapter = new NormalAdapter<KetangFenxiVideoModel>(videoModels, ResourceIds.LayoutIds.activity_video_play) {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                // These fields hold whichever row was bound last, not the checked row; the
                // back button's listener keeps its own row's player.
                imageLayout = holder.getView(ResourceIds.IdRes.jc_ketnagfenxi_img);
                videoPlayer = holder.getView(ResourceIds.IdRes.jc_daoxue_timu_video);
                // Because the click handler clears every other model and calls
                // notifyDataSetChanged, at most one bound row reaches this branch.
                if (videoModels.get(position).isCheck()){
                    imageLayout.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    // The playback address is the file server's address, which
                    // TeacherUtils.getSessionToken returns, followed by the stored path; the
                    // title is 1-based, so position 0 shows as "视频1".
                    videoPlayer.setUp(TeacherUtils.getSessionToken(KetangFenxiVideoListActivity.this) + videoModels.get(position).getUrl(), "视频" + (position + 1), 0);
                    // Simulating the start-button tap begins playback right away, so one tap on
                    // the row both reveals and starts the video.
                    videoPlayer.startButton.performClick();
                    // Captured here because videoPlayer is overwritten by the next row bound.
                    final K12JzvdStd player = videoPlayer;
                    videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            player.release();
                        }
                    });
                }else {
                    imageLayout.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                }
            }
        };
        // Tapping the already checked row still rebinds it, which runs setUp and the start click
        // again.
        adapter.setOnItemClickListener(position -> {
            for (int i = 0; i < videoModels.size(); i++) {
                if (i == position) {
                    videoModels.get(i).setCheck(true);
                } else {
                    videoModels.get(i).setCheck(false);
                }
            }
            adapter.notifyDataSetChanged();
            itemChecked = true;
        });
        videoRecycler.setAdapter(adapter);
        videoRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                K12JzvdStd jzVideoPlayerStandard = view.findViewById(ResourceIds.IdRes.jc_daoxue_timu_video);
                // Only the checked row shows its player; playback is released when that row
                // leaves the screen.
                if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.getVisibility() == View.VISIBLE) {
                    // The release is static, so it stops whatever Jzvd player is active, not only
                    // the one in the detached row.
                    Jzvd.releaseAllVideos();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from the release is printed and swallowed, so pausing always
            // completes.
            if (itemChecked){
                K12JzvdStd.releaseAllVideos();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
