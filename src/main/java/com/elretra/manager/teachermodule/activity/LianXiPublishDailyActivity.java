/*
 * Builds the photo list of a daily exercise and attaches micro-lessons to single questions. Photos
 * come from the picker, which appends to the list, or from the batch crop screen, which replaces
 * the whole list. A question is a photo's position plus one. The chosen position is kept in
 * weikeIndex across the two dialogs and the video picker's round trip. Other screens report
 * finished micro-lessons on the event bus, and the matching question numbers go into weikeNumbers,
 * which showPhotos reads to mark rows.
 */
package com.elretra.manager.teachermodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ImagePicker;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Publishing a daily exercise, as far as its photos: the teacher picks photos of the exercise and
 * crops them in one go (LianXiCaiJianActivity), which gives back the cropped ones. Each photo is a
 * question that can get a micro-lesson (添加微课): a link or a video (AddWeiKeActivity), or a
 * recording over the photo without or with the smart pen; a question that got one is marked.
 */
public class LianXiPublishDailyActivity extends BaseActivity implements View.OnClickListener {
    /** The request of a single crop (ScanActivity). */
    public static final int CROP_REQUEST_CODE = 102;
    /**
     * Distinct request codes let onActivityResult tell the picker, batch crop and video picker
     * replies apart.
     */
    private static final int PICK_REQUEST_CODE = 100;
    private static final int BATCH_CROP_REQUEST_CODE = 103;
    private static final int PICK_VIDEO_REQUEST_CODE = 104;
    /** The numbers of the questions that have a micro-lesson. */
    private final Set<String> weikeNumbers = new HashSet<>();
    /**
     * Zero-based position of the question being given a micro-lesson. It is kept in a field
     * because the video branch finishes later, in onActivityResult.
     */
    private int weikeIndex;
    /**
     * Photo paths in question order: index 0 is question 1.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private TextView photosText;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_lianxi_publish_daily;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("发布日常练习");
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        photosText = findView(R.id.publish_daily_photos);
        findView(R.id.publish_daily_pick).setOnClickListener(this);
        findView(R.id.publish_daily_crop).setOnClickListener(this);
        findView(R.id.publish_daily_weike).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the event handler only runs while the
        // screen exists.
        EventBus.getDefault().register(this);
        // With no photos yet this shows "已选择0张图片".
        showPhotos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.publish_daily_pick) {
            // At most 9 photos per pick. Each pick is appended in onActivityResult, so repeated
            // picks add up.
            ImagePicker.start(this, 9, PICK_REQUEST_CODE);
        } else if (v.getId() == R.id.publish_daily_crop) {
            if (photos.isEmpty()) {
                showToast("请先选择图片");
                return;
            }
            // The crop screen gets the whole list, and its reply under result code 101 replaces
            // it.
            Intent intent = new Intent(this, LianXiCaiJianActivity.class);
            intent.putStringArrayListExtra("lists", photos);
            startActivityForResult(intent, BATCH_CROP_REQUEST_CODE);
        } else if (v.getId() == R.id.publish_daily_weike) {
            chooseWeikeQuestion();
        }
    }

    private void chooseWeikeQuestion() {
        if (photos.isEmpty()) {
            showToast("请先选择图片");
            return;
        }
        // One label per photo: with 3 photos the dialog lists 第1题, 第2题, 第3题.
        String[] questions = new String[photos.size()];
        for (int i = 0; i < questions.length; i++) {
            questions[i] = "第" + (i + 1) + "题";
        }
        new AlertDialog.Builder(this).setTitle("添加微课")
                .setItems(questions, (dialog, which) -> chooseWeikeWay(which)).show();
    }

    private void chooseWeikeWay(final int index) {
        weikeIndex = index;
        new AlertDialog.Builder(this).setTitle("第" + (index + 1) + "题")
                .setItems(new String[]{"添加链接", "上传视频", "无笔录制", "智能笔录制"}, (dialog, which) -> {
                    if (which == 0) {
                        // from_type 3 goes with the link choice; the uploaded video below uses 4.
                        startActivity(weikeIntent(AddWeiKeActivity.class).putExtra("from_type", 3));
                    } else if (which == 1) {
                        ImagePicker.pickVideos(this, 1, PICK_VIDEO_REQUEST_CODE);
                    } else {
                        // Choice 2 opens the recorder without pen, choice 3 the smart-pen
                        // recorder. Either way the question's own photo is passed as the
                        // background.
                        startActivity(weikeIntent(which == 2 ? BLERecordWithoutPenActivity.class : BLECoreVideoRecordActivity.class)
                                .putExtra("bleCoreVedioRecordBg", photos.get(index)));
                    }
                }).show();
    }

    private Intent weikeIntent(Class<?> screen) {
        // The number is one-based text, e.g. weikeIndex 0 gives "1". This is the same form that
        // weikeNumbers and showPhotos use.
        return new Intent(this, screen).putExtra("number", String.valueOf(weikeIndex + 1));
    }

    /** 200000: question "number" now has a micro-lesson (when weike_id is not empty). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Only code 200000 with a non-empty weike_id counts. The question number is taken as the
        // sending screen wrote it.
        if (event.getCode() == 200000 && !TextUtils.isEmpty(event.getBundle().getString("weike_id"))) {
            weikeNumbers.add(event.getBundle().getString("number"));
            showPhotos();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing reply leaves the list as it was.
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            photos.addAll(data.getStringArrayListExtra("extra_result_selection_path"));
            showPhotos();
        } else if (requestCode == BATCH_CROP_REQUEST_CODE && resultCode == 101 && data != null) {
            photos.clear();
            photos.addAll(data.getStringArrayListExtra("lists"));
            showPhotos();
        } else if (requestCode == PICK_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The video picker was limited to one file, so the first path is the chosen video.
            File video = new File(data.getStringArrayListExtra("extra_result_selection_path").get(0));
            JiaXiaoPublishModel.AttachmentEntity attachment = new JiaXiaoPublishModel.AttachmentEntity();
            attachment.setPath(video.getPath());
            attachment.setName(video.getName());
            attachment.setFtype("mp4");
            // Size in bytes, as text.
            attachment.setSize(String.valueOf(video.length()));
            ArrayList<JiaXiaoPublishModel.AttachmentEntity> entity = new ArrayList<>();
            entity.add(attachment);
            // The single attachment goes as a list under "entity" to the same screen as the link
            // choice, with the current question number.
            startActivity(weikeIntent(AddWeiKeActivity.class).putExtra("from_type", 4).putExtra("entity", entity));
        }
    }

    private void showPhotos() {
        // E.g. two photos with a micro-lesson on question 2 give "已选择2张图片", then a.jpg, then b.jpg
        // followed by "（已添加微课）".
        StringBuilder text = new StringBuilder("已选择" + photos.size() + "张图片");
        for (int i = 0; i < photos.size(); i++) {
            text.append("\n").append(new File(photos.get(i)).getName());
            if (weikeNumbers.contains(String.valueOf(i + 1))) {
                text.append("（已添加微课）");
            }
        }
        photosText.setText(text);
    }
}
