/*
 * Turns the chosen pictures into uploaded file keys and posts them with a description. function_id
 * 4 selects the class-style endpoint and any other value selects the conduct endpoint. The flow
 * is: validate the description, upload every picture, then post the JSON list of keys. An upload
 * with any failed picture stops before the post. Success broadcasts EventMessage3 and closes the
 * screen.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the chosen pictures ("imgLists", file:// paths) with a description to a class's class
 * style ("function_id" 4, classcard/class_style/add) or model-conduct students
 * (classcard/conduct/add); the list reloads on EventMessage3.
 */
public class SendNormativeStudentsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_text;
    }

    @Override
    protected void initView() {
        // Without the extra the screen defaults to class style (4); any other value, such as 5,
        // picks the conduct title and endpoint.
        final int functionId = getIntent().getIntExtra("function_id", 4);
        // The list must be present, because its size is read for the title just below and it is
        // iterated on publish.
        final ArrayList<String> images = getIntent().getStringArrayListExtra("imgLists");
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("class_name")
                + (functionId == 4 ? "班级风采" : "行为规范生") + "（" + images.size() + "张图片）");
        findView(R.id.et_title).setVisibility(View.GONE);
        final EditText describes = findView(R.id.etInput);
        TextView send = findView(R.id.normal_topbar_right2);
        send.setText("发布");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(describes.getText().toString().trim())) {
                    showToast("请输入描述");
                    return;
                }
                // The upload list is rebuilt on every tap, so a retry after a failure uploads all
                // pictures again.
                List<QiNiuFileModel> files = new ArrayList<>();
                for (String image : images) {
                    QiNiuFileModel file = new QiNiuFileModel();
                    file.setPath(image.replaceFirst("^file://", ""));
                    files.add(file);
                }
                showLoading();
                TeacherUtils.uploadFiles(files, SendNormativeStudentsActivity.this, new TeacherUtils.ListCallback() {
                    @Override
                    public void onComplete(List<QiNiuFileModel> uploaded) {
                        // All or nothing: one failed picture cancels the post. This branch closes
                        // the dialog itself because no request follows to close it.
                        if (!TeacherUtils.allFilesSucceeded(uploaded)) {
                            hideLoading();
                            showToast("部分图片上传失败，请重试");
                            return;
                        }
                        // Keys are collected in the order of the uploaded list and sent as a JSON
                        // array, for example ["k1","k2"].
                        List<String> keys = new ArrayList<>();
                        for (QiNiuFileModel file : uploaded) {
                            keys.add(file.getUrl());
                        }
                        HttpUtils2.post(SendNormativeStudentsActivity.this, functionId == 4 ? "classcard/class_style/add" : "classcard/conduct/add")
                                .addHeader("k12av", "1.1").addParams("class_id", getIntent().getStringExtra("class_id"))
                                .addParams("describes", describes.getText().toString().trim())
                                .addParams("pic_urls", new Gson().toJson(keys))
                                .execute(new ResponseCallback<ws_ret>() {
                                    @Override
                                    public void onSuccess(ws_ret ret) {
                                        EventBus.getDefault().post(new EventMessage3());
                                        finish();
                                    }

                                    @Override
                                    public void onFail(ws_ret ret) {
                                        showToast(ret.getMsg());
                                    }

                                    @Override
                                    public void onAfter() {
                                        hideLoading();
                                    }
                                });
                    }
                });
            }
        });
    }
}
