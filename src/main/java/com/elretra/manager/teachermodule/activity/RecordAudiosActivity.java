/*
 * Records MP3 clips and returns them with any clips passed in. One button toggles recording: while
 * recorder is non-null a clip is running, and the next tap stops it and appends its path, length
 * in seconds and size in bytes. 完成 first stops a running clip through the same button, then
 * returns the clips under "entity". A clip still running when the screen is destroyed is stopped
 * and not added.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.CacheDirUtils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorded clips of a notice ("entity"): 录音 starts a new clip from the microphone and 停止
 * ends it; 完成 returns the clips under "entity".
 */
public class RecordAudiosActivity extends BaseActivity {
    /**
     * Replaced by the passed "entity" list when there is one, so new clips are appended to it.
     */
    private List<JiaXiaoPublishModel.AudioEntity> clips = new ArrayList<>();
    /**
     * Non-null exactly while a clip is being recorded; the button's toggle depends on this.
     */
    private com.czt.mp3recorder.MP3Recorder recorder;
    private File clip;
    /**
     * Taken from elapsedRealtime, so wall-clock changes do not affect the measured length.
     */
    private long startedAt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_audios;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        if (getIntent().getSerializableExtra("entity") != null) {
            clips = (List<JiaXiaoPublishModel.AudioEntity>) getIntent().getSerializableExtra("entity");
        }
        showCount();
        final TextView record = findView(R.id.tv_record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (recorder == null) {
                        // The time in the name keeps each clip in its own file.
                        clip = new File(CacheDirUtils.getCachePath(RecordAudiosActivity.this), "audio_" + System.currentTimeMillis() + ".mp3");
                        recorder = new com.czt.mp3recorder.MP3Recorder(clip);
                        recorder.start();
                        startedAt = SystemClock.elapsedRealtime();
                        record.setText("停止");
                    } else {
                        recorder.stop();
                        recorder = null;
                        // Whole seconds, at least 1: 2500 ms gives 2, and 400 ms gives 0, raised
                        // to 1.
                        long seconds = Math.max(1, (SystemClock.elapsedRealtime() - startedAt) / 1000);
                        clips.add(new JiaXiaoPublishModel.AudioEntity(clip.getPath(), String.valueOf(seconds), String.valueOf(clip.length())));
                        record.setText("录音");
                        showCount();
                    }
                } catch (IOException e) {
                    // Resetting lets the next tap start a fresh clip.
                    recorder = null;
                    showToast("录音失败");
                }
            }
        });
        TextView done = findView(R.id.normal_topbar_right2);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null) {
                    // Clicking the button stops the running clip and adds it before the list is
                    // returned.
                    record.performClick();
                }
                // The same key "entity" is used for input and output, so the caller can pass the
                // result back in.
                setResult(RESULT_OK, new Intent().putExtra("entity", (Serializable) clips));
                finish();
            }
        });
    }

    private void showCount() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("录音（" + clips.size() + "段）");
    }

    @Override
    protected void onDestroy() {
        // Stop errors are ignored here because the clip is dropped anyway.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // the unfinished clip is discarded when the screen closes
            }
            recorder = null;
        }
        super.onDestroy();
    }
}
