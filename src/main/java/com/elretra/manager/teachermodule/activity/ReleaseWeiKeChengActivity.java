/*
 * Publishes a recorded micro-lesson. initViews reads the recorder's file paths, question number
 * and length from the launching Intent and shows them. Publish then runs a fixed chain: upload the
 * three files, create the micro-lesson from their keys, then link it to the question. Each step
 * starts only from the previous step's success callback. The loading dialog opened in upload()
 * stays up through the chain and closes at the first failure (with a toast) or at the final
 * success. weikeUuid is the only state passed from the create step to the link step.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.response.WeiKeUuidModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a recorded micro-lesson (type 100, from the two recorders): shows its snapshot and
 * length (a tap on the snapshot plays the recording's sound, WeiKePlayLocalActivity); Publish uploads the stroke text, the sound and the question picture, creates the
 * micro-lesson from their keys (weike_new/add, source 0), ties it to the question
 * (weike_new/add_question_relation) and tells the listeners (EventBus 200000) that question
 * "number" has one.
 */
public class ReleaseWeiKeChengActivity extends BaseActivity implements View.OnClickListener {
    private TextView rightButton;
    private String txtPath;
    private String mp3Path;
    private String questionImagePath;
    /**
     * Null until weike_new/add succeeds; it is set in addWeike's success callback and then read by
     * addQuestionRelation for both the request and the event bundle.
     */
    private String weikeUuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_weike;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("发布微课");
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        rightButton = findView(R.id.normal_topbar_right2);
        rightButton.setText("发布");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        // All three paths must be present, because fileOf builds a File from each and new
        // File(null) throws NullPointerException.
        txtPath = getIntent().getStringExtra("VIDEO_RECORD_FILE_TXT_PATH");
        mp3Path = getIntent().getStringExtra("VIDEO_RECORD_FILE_MP3_PATH");
        questionImagePath = getIntent().getStringExtra("VIDEO_RECORD_FILE_QUESTION_IMAGE_PATH");
        ImageView snapshot = findView(R.id.iv_weike_snapshot);
        // BitmapFactory.decodeFile returns null when the file is missing or undecodable, which
        // leaves the snapshot blank instead of failing.
        snapshot.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("VIDEO_RECORD_FILE_IMAGE_PATH")));
        snapshot.setOnClickListener(this);
        ((TextView) findView(R.id.tv_weike_question)).setText("第" + getIntent().getStringExtra("number") + "题");
        ((TextView) findView(R.id.tv_weike_duration)).setText(
                TimeUtils.format(getIntent().getLongExtra("VIDEO_RECORD_TIME", 0), TimeUtils.DURATION_FORMAT));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.normal_topbar_right2) {
            upload();
        } else if (v.getId() == R.id.iv_weike_snapshot) {
            // The snapshot opens the player with the local sound file as "url", not a video.
            startActivity(new Intent(this, WeiKePlayLocalActivity.class).putExtra("url", mp3Path));
        }
    }

    /**
     * addWeike reads the returned list by position, 0 as the stroke text, 1 as the sound and 2 as
     * the picture. The order of these three adds therefore decides which key is sent as file_key,
     * voice_key and question_img_key, and swapping two of them would send the wrong key under each
     * name.
     */
    private void upload() {
        final List<QiNiuFileModel> files = new ArrayList<>();
        files.add(fileOf(txtPath, TeacherUtils.TYPE.OTHER));
        files.add(fileOf(mp3Path, TeacherUtils.TYPE.AUDIO));
        files.add(fileOf(questionImagePath, TeacherUtils.TYPE.IMG));
        showLoading("请稍等...", (LoadingDialog) null);
        TeacherUtils.uploadFiles(files, this, new TeacherUtils.ListCallback() {
            @Override
            public void onComplete(List<QiNiuFileModel> uploaded) {
                // A single failed file abandons the whole publish, so no micro-lesson is created
                // with a missing key. On success the dialog is left open for the next two
                // requests.
                if (TeacherUtils.allFilesSucceeded(uploaded)) {
                    addWeike(uploaded);
                } else {
                    dismissLoading();
                    showToast("部分文件上传失败，请重试");
                }
            }
        });
    }

    private QiNiuFileModel fileOf(String path, TeacherUtils.TYPE type) {
        QiNiuFileModel file = new QiNiuFileModel();
        file.setPath(path);
        file.setType(type);
        // File.length() returns 0 for a file that does not exist, so a missing file is sent as
        // size "0" rather than raising an error.
        file.setFileSize(String.valueOf(new File(path).length()));
        return file;
    }

    private void addWeike(List<QiNiuFileModel> files) {
        // A non-empty class_id is sent as class_id; otherwise grade_id is sent. For example,
        // class_id "" with grade_id "7" sends grade_id=7 and no class_id.
        String classId = getIntent().getStringExtra("class_id");
        HttpUtils2.buildRequest(this, "weike_new/add")
                .addParams("course_id", getIntent().getStringExtra("course_id"))
                .addParams(TextUtils.isEmpty(classId) ? "grade_id" : "class_id",
                        TextUtils.isEmpty(classId) ? getIntent().getStringExtra("grade_id") : classId)
                .addParams("source", "0")
                .addParams("file_key", files.get(0).getUrl())
                .addParams("voice_key", files.get(1).getUrl())
                .addParams("voice_size", files.get(1).getFileSize())
                .addParams("question_img_key", files.get(2).getUrl())
                .addParams("file_size", files.get(0).getFileSize())
                .addHeader("k12av", "1.1")
                .build().execute(new ResponseCallback<BaseModel<WeiKeUuidModel>>() {
            @Override
            public void onSuccess(BaseModel<WeiKeUuidModel> model) {
                // The uuid must be stored before addQuestionRelation runs, because that method
                // reads only the field.
                weikeUuid = model.getData().getUuid();
                addQuestionRelation();
            }

            @Override
            public void onFail(ws_ret ret) {
                dismissLoading();
                showToast(ret.getMsg());
            }
        });
    }

    private void addQuestionRelation() {
        // The question uuid and exercise_id come from the launching Intent; modules_id is always
        // "14".
        HttpUtils2.buildRequest(this, "weike_new/add_question_relation")
                .addParams("weike_uuid", weikeUuid)
                .addParams("question_uuid", getIntent().getStringExtra("uuid"))
                .addParams("modules_id", "14")
                .addParams("exercise_id", getIntent().getStringExtra("exercise_id"))
                .addHeader("k12av", "1.1")
                .build().execute(new ResponseCallback<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> model) {
                // The dialog closes only here or in a failure branch, which ends the chain begun
                // in upload().
                dismissLoading();
                Bundle bundle = new Bundle();
                bundle.putString("number", getIntent().getStringExtra("number"));
                bundle.putString("weike_id", weikeUuid);
                // Listeners match on code 200000 and read "number" and "weike_id" from the bundle
                // to mark which question now has this micro-lesson.
                EventBus.getDefault().post(new EventMessage(200000, bundle));
                showToast("发布成功");
                finish();
            }

            @Override
            public void onFail(ws_ret ret) {
                dismissLoading();
                showToast(ret.getMsg());
            }
        });
    }
}
