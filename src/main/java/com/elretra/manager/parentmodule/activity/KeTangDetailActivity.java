/*
 * Shows one lesson: the title from the intent in the top bar, the summary and video keys fetched
 * from lesson_new/details, and entries to the micro-lesson and to the lesson's videos. The
 * micro-lesson entries are wired only when a filekey extra is present. The videos entry is hidden
 * or shown according to whether the response has video keys. videoKeys is the only field the
 * response fills, and the videos click reads it at the moment of the tap.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.R;

/**
 * One lesson of the child ("title", "lesson_id", "filekey" the micro-lesson recording): its summary
 * (lesson_new/details), the micro-lesson (微课, played in the small player; the top bar's 播放
 * opens the playback page) and the lesson's videos (课堂视频).
 */
public class KeTangDetailActivity extends BaseActivity {
    /**
     * Read from the intent in initViews; it is used as the top bar title and passed as the name to
     * the next screens.
     */
    private String title;
    private String fileKey;
    /**
     * Stays null until lesson_new/details succeeds, and is then passed on as the uri extra.
     */
    private String videoKeys;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_ketang_detail;
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        fileKey = getIntent().getStringExtra("filekey");
        ((TextView) findView(R.id.normal_topbar_title)).setText(title);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView play = findView(R.id.normal_topbar_right2);
        View weike = findView(R.id.tv_weike);
        // With no filekey, the play button keeps whatever text and click handling the layout gives
        // it, and tv_weike keeps its layout visibility.
        if (!TextUtils.isEmpty(fileKey)) {
            play.setText("播放");
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The playback page gets a full URL built from the key by Utils.getFullUrl,
                    // while WeiKeTwoActivity gets the raw key.
                    startActivity(new Intent(KeTangDetailActivity.this, WeiKePlayLocalActivity.class)
                            .putExtra("url", Utils.getFullUrl(fileKey)));
                }
            });
            weike.setVisibility(View.VISIBLE);
            weike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(KeTangDetailActivity.this, WeiKeTwoActivity.class)
                            .putExtra("filekey", fileKey).putExtra("title", title));
                }
            });
        }
        findView(R.id.tv_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KeTangDetailActivity.this, KetangFenxiVideoListActivity.class)
                        .putExtra("uri", videoKeys).putExtra("name", title));
            }
        });
        HttpUtils2.get(this, "lesson_new/details")
                .addHeader("k12av", "1.1")
                .addParams("lesson_id", String.valueOf(getIntent().getIntExtra("lesson_id", 0)))
                .with(this)
                .build()
                .execute(new ResponseCallback<BaseModel<Details>>() {
                    @Override
                    public void onSuccess(BaseModel<Details> model) {
                        ((TextView) findView(R.id.tv_summary)).setText(model.getData().summary);
                        videoKeys = model.getData().video_keys;
                        // Empty or null video keys hide the videos entry, so it appears only for
                        // lessons whose response has video keys.
                        findView(R.id.tv_videos).setVisibility(TextUtils.isEmpty(videoKeys) ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /** The part of lesson_new/details this screen shows. */
    static class Details {
        String summary;
        String video_keys;
    }
}
