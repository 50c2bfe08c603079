/*
 * Lets a teacher attach a micro-lesson to one numbered question, either as a typed link (from_type
 * 3) or as a local video passed in the "entity" extra (from_type 4). The top-bar right button
 * starts the flow. In link mode it goes straight to submitWeike. In video mode it first runs
 * publish, which uploads the video through TeacherUtils and then calls submitWeike with the
 * resulting key and size. submitWeike registers the lesson on the server; once a uuid comes back,
 * addQuestionRelation links it to the question and exercise, posts an EventBus message and closes
 * the screen. Every request uses the fields filled by readIntentExtras, so initData must run
 * before either button is used.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.response.WeiKeUuidModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.whj.k12ijkplayer.K12JzvdStd;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddWeiKeActivity extends BaseActivity implements View.OnClickListener {
    IconTextView backButton;
    MarqueeTextView titleText;
    IconTextView rightButton;
    TextView questionNumText;
    ImageView playButton;
    private String weikeId;
    private String exerciseId;
    private String weikeUuid;
    private String number;
    private String questionUuid;
    private String gradeId;
    private String classId;
    private String courseId;
    private String url;
    /**
     * Stays -1 when the intent has no from_type, and then the publish button does nothing because
     * onClick only handles 3 and 4.
     */
    private int fromType = -1;
    private String fileKey;
    private String voiceKey;
    private String questionImgKey;
    K12JzvdStd videoPlayer;
    /**
     * Storage key of the uploaded video; it is set in publish's upload callback and sent as
     * local_key.
     */
    private String localKey;
    private String fileSize;
    private String voiceSize;
    EditText urlEdit;
    FrameLayout videoLayout;
    /**
     * Upload models from the most recent publish call. buildFileList reuses their state, so a
     * retry after a partial failure works on the same entries.
     */
    private List<QiNiuFileModel> files;
    private List<JiaXiaoPublishModel.AttachmentEntity> attachments;
    /**
     * Set once initVideo has configured the player, so onPause releases players only on screens
     * that created one.
     */
    private boolean videoReady = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.normal_topbar_right2) {
            if (fromType == 3) {
                submitWeike();
            } else if (fromType == 4) {
                publish();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_weike;
    }

    @Override
    public void initView() {
        backButton = findView(R.id.normal_topbar_back);
        titleText = findView(R.id.normal_topbar_title);
        rightButton = findView(R.id.normal_topbar_right2);
        questionNumText = findView(R.id.tv_question_num);
        playButton = findView(R.id.tv_video_start);
        videoPlayer = findView(R.id.iv_video_bg);
        urlEdit = findView(R.id.et_url);
        videoLayout = findView(R.id.fl_video);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleText.setText("添加微课");
        rightButton.setText("发布");
        rightButton.setVisibility(View.VISIBLE);
        // Must come before setupPlayButton and the fromType check below, because both branch on
        // the fromType read here.
        readIntentExtras();
        setupPlayButton();

        if (fromType == 4) {
            initVideo();
        }
    }

    private void initVideo() {
        // Plays and thumbnails only the first attachment; an empty attachments list would throw
        // here.
        videoPlayer.setUp(
                attachments.get(0).getPath(), "", 0);
        // use the local video file as the thumbnail
        videoPlayer.thumbImageView.setImageURI(Uri.parse("file://" + attachments.get(0).getPath()));
        videoPlayer.backButton.setVisibility(View.GONE);
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.release();
            }
        });
        videoReady = true;
    }

    private void readIntentExtras() {
        fromType = getIntent().getIntExtra("from_type", -1);
        number = getIntent().getStringExtra("number");
        courseId = getIntent().getStringExtra("course_id");
        questionUuid = getIntent().getStringExtra("uuid");
        classId = getIntent().getStringExtra("class_id");
        gradeId = getIntent().getStringExtra("grade_id");
        exerciseId = getIntent().getStringExtra("mExerciseID");
        // The "entity" extra is read as a serializable attachment list; initVideo and
        // buildFileList only use index 0.
        attachments = (List<JiaXiaoPublishModel.AttachmentEntity>) getIntent().getExtras().getSerializable("entity");

        questionNumText.setText("第" + number + "题");
    }

    private void setupPlayButton() {
        // Video mode shows the player and hides the link field, and link mode does the reverse.
        // Any other mode leaves both as laid out.
        if (fromType == 4) {
            videoLayout.setVisibility(View.VISIBLE);
            urlEdit.setVisibility(View.GONE);
        } else if (fromType == 3) {
            videoLayout.setVisibility(View.GONE);
            urlEdit.setVisibility(View.VISIBLE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddWeiKeActivity.this, WeiKePlayActivity.class);
                intent.putExtra("weike_id", weikeId);
                startActivity(intent);
            }
        });
    }

    private void submitWeike() {
        // The link text is read even in video mode, where the field is hidden; only link mode
        // requires it to be non-empty.
        url = urlEdit.getText().toString();
        if (fromType == 3) {
            if (TextUtils.isEmpty(url)) {
                showSnackbar(videoLayout, "请添加链接地址");
                return;
            }
        }

        OkHttpRequest.Builder builder = HttpUtils2.buildRequest(this, "weike_new/add").with(this);
        builder.addParams("course_id", courseId);
        // A class id, when present, takes precedence; otherwise the lesson is scoped to the grade.
        if (TextUtils.isEmpty(classId))
            builder.addParams("grade_id", gradeId);
        else
            builder.addParams("class_id", classId);
        // source tells the server where the video lives. "2" is an external link sent in file_url.
        // "1" is an uploaded video whose key and size publish stored in localKey and fileSize,
        // sent with m3u8 set to 1.
        if (fromType == 3) {
            builder.addParams("source", "2")
                    .addParams("file_url", url);
        } else if (fromType == 4) {
            builder.addParams("source", "1")
                    .addParams("local_key", localKey)
                    .addParams("file_size", fileSize)
                    .addParams("m3u8", "1");
        } else {
            builder.addParams("source", "0")
                    .addParams("file_key", fileKey)
                    .addParams("voice_key", voiceKey)
                    .addParams("voice_size", voiceSize)
                    .addParams("question_img_key", questionImgKey)
                    .addParams("file_size", fileSize);
        }
        builder.addHeader("k12av", "1.1")
                .build().execute(new ResponseCallback<BaseModel<WeiKeUuidModel>>() {

            @Override
            public void onSuccess(BaseModel<WeiKeUuidModel> responseCode) {
                // An empty uuid ends the flow after hiding the loading dialog; only a non-empty
                // uuid goes on to the relation request.
                weikeUuid = responseCode.getData().getUuid();
                if (TextUtils.isEmpty(weikeUuid)) {
                    dismissLoading();
                    return;
                }
                addQuestionRelation();
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                showSnackbar(videoLayout, ws_ret.getMsg());
                dismissLoading();
            }
        });
    }

    private void addQuestionRelation() {
        // Links the new lesson (weikeUuid from submitWeike) to the question uuid and exercise id
        // from the intent; modules_id is always sent as "14".
        HttpUtils2.buildRequest(this, "weike_new/add_question_relation").with(this)
                .addParams("weike_uuid", weikeUuid)
                .addParams("question_uuid", questionUuid)
                .addParams("modules_id", String.valueOf(14))
                .addParams("exercise_id", exerciseId)
                .addHeader("k12av", "1.1")
                .build().execute(new ResponseCallback<BaseModel<Object>>() {
            @Override
            public void onNoData(ws_ret ws_ret) {
                showSnackbar(videoLayout, ws_ret.getMsg());
                dismissLoading();
            }

            @Override
            public void onSuccess(BaseModel<Object> responseCode) {
                dismissLoading();

                Bundle bundle = new Bundle();
                bundle.putString("number", number);
                // Receivers of event code 200000 get the question number and a non-empty weike_id
                // marker, not the lesson uuid itself.
                bundle.putString("weike_id", "notEmpty");
                // tell listeners that this question now has a micro-lesson
                EventBus.getDefault().post(new EventMessage(200000, bundle));
                showSnackbar(videoLayout, "发布成功");
                finish();
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                showSnackbar(videoLayout, ws_ret.getMsg());
                dismissLoading();
            }
        });
    }

    private void publish() {
        // buildFileList reads the files field before it is reassigned here, so it sees the models
        // from the previous attempt.
        files = buildFileList();
        if (files == null || files.size() == 0) {
            showSnackbar(videoLayout, "暂未获取到资源");
            return;
        }
        // Entries not marked successful have their uploaded flag cleared, so a model carried over
        // from a failed attempt does not enter the upload still flagged as uploaded.
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).isSuccessed()) {
                files.get(i).setIsuploaded(false);
            }
        }

        showLoading("请稍等...", (LoadingDialog) null);
        TeacherUtils.uploadFiles(files, null, new TeacherUtils.ListCallback() {
            @Override
            public void onResult(List<QiNiuFileModel> files) {
                // The submit runs only when every file succeeded, using the first file's url (its
                // storage key) and its size. The loading dialog shown above stays up until
                // submitWeike's callbacks dismiss it.
                if (TeacherUtils.allFilesSucceeded(files)) {
                    localKey = files.get(0).getUrl();
                    fileSize = files.get(0).getFileSize();

                    LogUtils.log("start commit 2 own server");
                    submitWeike();
                } else {
                    dismissLoading();
                    showSnackbar(videoLayout, "部分文件上传失败，请重试");
                }
            }
        });
    }

    /**
     * Builds a one-element list that describes attachments[0]. Its upload state comes fresh from
     * the attachment on a first attempt, or is copied from the matching model of an earlier
     * attempt.
     */
    private List<QiNiuFileModel> buildFileList() {
        List<QiNiuFileModel> list = new ArrayList<>();
        JiaXiaoPublishModel.AttachmentEntity attach = attachments.get(0);
        QiNiuFileModel fileModel = new QiNiuFileModel();
        fileModel.setPath(attach.getPath());
        QiNiuFileModel findFile = findFileByPath(attach.getPath());
        // First attempt: type 1 counts as already uploaded and successful. Any type above 0 keeps
        // its path as url with from 1. Type 0 or below gets a freshly generated video key with
        // from 0; for example, a type 0 local file gets a new key and is not marked uploaded.
        if (findFile == null) {
            fileModel.setIsuploaded(attach.getType() == 1);
            fileModel.setSuccessed(attach.getType() == 1);
            if (attach.getType() > 0) {
                fileModel.setUrl(attach.getPath());
                fileModel.setFrom(1);
            } else {
                fileModel.setUrl(TeacherUtils.generateFileKey(this, TeacherUtils.TYPE.VIDEO));
                fileModel.setFrom(0);
            }
            fileModel.setFileHZ("mp4");
            fileModel.setType(TeacherUtils.TYPE.VIDEO);
            fileModel.setFileSize(attach.getSize());
        } else {
            // Retry: playtime and both flags come from the earlier model, so a file that already
            // succeeded is not treated as pending.
            fileModel.setPlaytime(findFile.getPlaytime());
            fileModel.setIsuploaded(findFile.isuploaded());
            fileModel.setSuccessed(findFile.isSuccessed());
            if (attach.getType() > 0) {
                fileModel.setUrl(attach.getPath());
                fileModel.setFrom(1);
            } else {
                fileModel.setUrl(TeacherUtils.generateFileKey(this, TeacherUtils.TYPE.VIDEO));
                fileModel.setFrom(0);
            }
            // The url and from finally stored are the earlier model's, so a retry keeps the same
            // storage key.
            fileModel.setUrl(findFile.getUrl());
            fileModel.setFrom(findFile.getFrom());
            fileModel.setFileHZ(findFile.getFileHZ());
            fileModel.setType(findFile.getType());
            fileModel.setFileSize(findFile.getFileSize());
        }
        list.add(fileModel);
        return list;
    }

    /**
     * Linear search of the previous attempt's models by exact path. It returns the first match, or
     * null when nothing matches or there was no earlier attempt.
     */
    private QiNiuFileModel findFileByPath(String path) {
        QiNiuFileModel result = null;
        if (files == null || files.size() == 0) {
            return null;
        }
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getPath().equals(path)) {
                result = files.get(i);
                break;
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from the release is printed and swallowed, so it cannot propagate out
            // of onPause.
            if (videoReady) {
                K12JzvdStd.releaseAllVideos();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
