/*
 * Publishes a class-circle post in two stages chained through callbacks. uploadNext sends the
 * chosen pictures to the file server one at a time; each success appends the returned url to
 * uploaded and calls uploadNext again. Once every picture is stored, publish posts the text with
 * the urls joined by commas. The publish button shows loading and clears uploaded before starting,
 * so a retry after a failure uploads every picture again from the first. Loading is hidden on an
 * upload failure or after the publish request.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.UploadFileModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.NineGridView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.adapter.ImageGridAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a class-circle post with the pictures chosen on the class circle (extras class_id and
 * imgLists, "file://" paths): each picture goes to the file server, then the post with the text
 * and the stored pictures (classcard/classcircle/dynamic_add). The class circle then reloads
 * (EventMessage3).
 */
public class SendCircleActivity extends BaseActivity {
    private EditText contentView;
    /**
     * Never null after initData: an absent extra becomes an empty list, so a post with no pictures
     * goes straight to publish.
     */
    private ArrayList<String> images;
    /**
     * Filled in the same order as images, and its size is the index of the next picture to upload;
     * for example, with 3 images and 2 urls stored, the next upload is images.get(2).
     */
    private final List<String> uploaded = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_send_circle;
    }

    @Override
    protected void initView() {
        contentView = findView(R.id.send_circle_content);
        ((TextView) findView(R.id.normal_topbar_title)).setText("发布班级圈");
        TextView publish = findView(R.id.normal_topbar_right2);
        publish.setText("发布");
        publish.setVisibility(View.VISIBLE);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Clearing first keeps the count in step with images; urls left from a failed
                // attempt would otherwise make pictures be skipped.
                uploaded.clear();
                uploadNext();
            }
        });
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        images = getIntent().getStringArrayListExtra("imgLists");
        if (images == null) {
            images = new ArrayList<>();
        }
        ((NineGridView) findView(R.id.send_circle_images)).setAdapter(new ImageGridAdapter(this, images));
    }

    /** Uploads the pictures one after the other, then publishes the post. */
    private void uploadNext() {
        // Equal sizes mean every picture has a stored url; with zero images this holds at once.
        if (uploaded.size() == images.size()) {
            publish();
            return;
        }
        HttpUtils2.upload(this, Utils.getFileUploadUrl(this))
                .file(images.get(uploaded.size()).replace("file://", ""))
                .upload(new ResponseCallback<BaseModel<UploadFileModel>>() {
                    @Override
                    public void onSuccess(BaseModel<UploadFileModel> model) {
                        uploaded.add(model.getData().getUrl());
                        // Calling again from the success callback keeps the uploads strictly one
                        // after another and in list order.
                        uploadNext();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failed upload ends the chain: publish is not called and nothing is
                        // posted.
                        hideLoading();
                        showToast(ret.getMsg());
                    }
                });
    }

    private void publish() {
        HttpUtils2.post(this, "classcard/classcircle/dynamic_add")
                .addHeader("k12av", "1.1")
                .addParams("class_id", getIntent().getStringExtra("class_id"))
                .addParams("content", contentView.getText().toString())
                .addParams("pictures", TextUtils.join(",", uploaded))
                .execute(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        showToast("发布成功");
                        EventBus.getDefault().post(new EventMessage3());
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes the loading begun by the publish click, which stayed on through
                        // all the uploads.
                        hideLoading();
                    }
                });
    }
}
