/*
 * Fetches one micro-lesson by weike_id and plays its video in the player view. It prefers a direct
 * link and falls back to a full URL built from the stored file key. Leaving the screen stops
 * playback.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.google.gson.JsonObject;
import com.whj.k12ijkplayer.K12JzvdStd;

/** Plays the micro-lesson weike_id (weike_new/info): a link as it is, an uploaded video from the file server. */
public class WeiKePlayActivity extends BaseActivity {
    private K12JzvdStd videoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.actitivy_weike_play_local;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("微课播放");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPlayer = findView(R.id.iv_video_bg);
    }

    @Override
    protected void initData() {
        HttpUtils2.request(this, "weike_new/info")
                .addHeader("k12av", "1.1")
                .addParams("weike_id", getIntent().getStringExtra("weike_id"))
                .build()
                .execute(new ResponseCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> model) {
                        JsonObject weike = model.getData();
                        // A missing, JSON-null or empty file_url counts as no link, so playback
                        // falls back to the stored file.
                        String link = weike.has("file_url") && !weike.get("file_url").isJsonNull() ? weike.get("file_url").getAsString() : "";
                        // In the fallback the response must carry local_key, which is turned into
                        // a full address by Utils.getFullUrl. A non-empty file_url is used
                        // unchanged.
                        String url = TextUtils.isEmpty(link) ? Utils.getFullUrl(weike.get("local_key").getAsString()) : link;
                        videoPlayer.setUp(url, "", 0);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player on pause, so playback does not go on when the screen is left or
        // covered.
        K12JzvdStd.releaseAllVideos();
    }
}
