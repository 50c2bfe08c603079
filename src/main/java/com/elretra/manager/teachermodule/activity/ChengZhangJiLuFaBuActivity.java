/*
 * Composes and publishes a growth record made of text, one tag, a set of students from one class,
 * and up to nine local images. Each picker screen returns to onActivityResult, which updates the
 * fields that the summary views and the publish request read. Publishing first checks that
 * content, a tag and students are present. If any images are attached, they are uploaded and the
 * post is made only when every file succeeds; otherwise the post is made at once. A successful
 * post sends event 111 on the default EventBus and closes the screen.
 */
package com.elretra.manager.teachermodule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.jiang.com.library.ws_ret;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ImagePicker;
import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.CzjlBiaoQianModel;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.SpacesItemDecoration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：成长记录
 */
public class ChengZhangJiLuFaBuActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private IconTextView backButton, publishButton;
    RecyclerView imageList;
    private LinearLayout imageContainer,tagContainer,studentContainer;
    private BaseAdapter imageAdapter;
    /**
     * pics holds the uploaded object keys joined by commas, and stays "" when there are no images.
     * stuIdsRaw is the "."-joined string from the student screen, kept so it can be sent back
     * there. studentIds is that string flattened into one comma list for the server.
     */
    private String pics="", stuIdsRaw = "", content="", studentIds="",tagTitle="",classId="";
    /**
     * Chosen tag id and its position, round-tripped to the tag screen. Before any choice they are
     * 0, and -1 if the result lacks the extra.
     */
    private int subLabelId, subLabelPos;
    TextView countView,tagView;
    IconTextView tagIcon,countIcon;
    EditText contentInput;
    private List<CzjlBiaoQianModel.ListEntity> tagList = new ArrayList<>();
    /**
     * Local file paths of the attached images, in display order; both the grid and the upload read
     * from this list.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_czjl_fabu;
    }

    @Override
    public void initViews() {
        imageList = findView(ResourceIds.IdRes.rv_list);
        countView=findView(ResourceIds.IdRes.tv_num);
        tagView=findView(ResourceIds.IdRes.tvBiaoQian);
        tagIcon=findView(ResourceIds.IdRes.biaoqian_icon);
        countIcon=findView(ResourceIds.IdRes.tv_num_icon);
        contentInput=findView(ResourceIds.IdRes.etInput);
        imageContainer=findView(ResourceIds.IdRes.iconImg);
        tagContainer=findView(ResourceIds.IdRes.iconBiaoqian);
        studentContainer=findView(ResourceIds.IdRes.iconstudent);
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        publishButton = findView(ResourceIds.IdRes.normal_topbar_right2);
        imageContainer.setOnClickListener(this);
        tagContainer.setOnClickListener(this);
        studentContainer.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        readIntent();
    }

    /**
     * The launching intent must carry the tag list as a serializable "mList" extra; it is stored
     * and later passed to the tag screen.
     */
    void readIntent(){
        tagList = (List) getIntent().getExtras().getSerializable("mList");
        initTopBar();
        initImageGrid();
    }

    private void initTopBar() {
        titleView.setText("个性成长记录");
        backButton.setText(getResources().getString(ResourceIds.StringRes.icon_cancel));
        publishButton.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Decodes the whole file at full size and returns null if the file cannot be opened, so the
     * cell then shows no bitmap.
     */
    public static Bitmap decodeBitmap(String path){
        Bitmap bm = null;
        try {
          bm = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
         ThrowableExtension.printStackTrace(e);
        }
        return bm;
    }
    /**
     * Three-column grid with 15 spacing, backed directly by imagePaths. Every bind decodes the
     * image again from disk.
     */
    private void initImageGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration2 = new SpacesItemDecoration(15);
        imageList.addItemDecoration(decoration2);
        imageAdapter = new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                ImageView img=(ImageView) holder.getView(ResourceIds.IdRes.img);
                ImageView img_del=(ImageView) holder.getView(ResourceIds.IdRes.img_del);
                img.setImageBitmap(decodeBitmap(imagePaths.get(position)));
                    // Removes the path at the bound position and redraws the whole grid, so the
                    // remaining cells are rebound with their new indexes.
                    img_del.setOnClickListener(v -> {
                        imagePaths.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    });
            }

            @Override
            protected int getItemLayoutId(int position) {
                return ResourceIds.LayoutIds.item_czjlfabu_img;
            }

            @Override
            public int getItemCount() {
                return imagePaths.size();
            }
        };
        imageList.setAdapter(imageAdapter);
        // Tapping a cell opens a full-screen pager over all attached paths, starting at the tapped
        // one.
        imageAdapter.setOnItemClickListener((OnItemClickListener) position -> previewImages(imagePaths, position));
    }

    private void previewImages(List<String> paths, int index) {
        PhotoPagerActivity.launch(this, paths, index);
    }

    /**
     * The limit is what remains of nine. For example, with 4 images already attached the picker
     * allows 5 more.
     */
    private void pickImages() {
        ImagePicker.start(this, 9 - imagePaths.size(), 1);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the image picker, 2 the student list, 3 the tag screen. Nothing
        // changes unless the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        imageList.setVisibility(View.VISIBLE);
                        ArrayList<String> result = data.getStringArrayListExtra("extra_result_selection_path");
                        // New picks are appended after the existing paths, so earlier images keep
                        // their positions.
                        imagePaths.addAll(result);//把选择的照片加入到集合中
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Example: "1,2.7" splits into "1,2" and "7", giving stuNum 3 and studentIds
                    // "1,2,7". Empty parts add nothing to either.
                    stuIdsRaw = data.getStringExtra("stuId");
                    classId = data.getStringExtra("class_id");
                    String[] stuids = stuIdsRaw.split("\\.");
                    studentIds="";
                    int stuNum=0;
                    for (int i = 0; i < stuids.length; i++) {
                        if (!TextUtils.isEmpty(stuids[i])){
                            stuNum += stuids[i].split(",").length;
                            for (int l = 0; l < stuids[i].split(",").length; l++) {
                                studentIds +=stuids[i].split(",")[l]+",";
                            }
                        }
                    }
                    // drop the trailing separator, if any
                    if (studentIds.length() > 0)
                        studentIds = studentIds.substring(0,studentIds.length()-1);
                    showStudentCount(stuNum);
                    break;
                case 3:
                    // Stores the tag id, title and position; the non-empty title is what the
                    // publish check looks for.
                    subLabelId =data.getIntExtra("sub_label_id", -1);
                    tagTitle = data.getStringExtra("sub_label_title");
                    subLabelPos=data.getIntExtra("sub_label_poss",-1);
                    showTagSelected();
                    break;
            }

        }
    }

    private void showTagSelected(){
        tagView.setText(tagTitle);
        tagView.setTextColor(getResources().getColor(ResourceIds.ColorRes._D63E3E));
        tagIcon.setTextColor(getResources().getColor(ResourceIds.ColorRes._D63E3E));
    }

    @SuppressLint("SetTextI18n")
    private void showStudentCount(int stuNum){
        countView.setText(stuNum + "人");
        countView.setTextColor(getResources().getColor(ResourceIds.ColorRes._007AFF));
        countIcon.setTextColor(getResources().getColor(ResourceIds.ColorRes._007AFF));
    }

    public void showMessage(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("确认",
                        (dialog, which) -> dialog.dismiss()).create();
        alertDialog.show();
    }

    /**
     * Built by uploadImages; joinUploadUrls later reads the object key each entry was given.
     */
    private List<QiNiuFileModel> uploadFiles;
    /**
     * Builds one image record per path, each with a fresh object key and every progress flag
     * false. All of them go to TeacherUtils.upload in one call, and the callback decides whether
     * to post or report failure.
     */
    private void uploadImages() {
        uploadFiles=new ArrayList<>();
        for (int i = 0; i<imagePaths.size();i++) {
            QiNiuFileModel fileModel = new QiNiuFileModel();
            fileModel.setFrom(0);
            fileModel.setType(TeacherUtils.TYPE.IMG);
            fileModel.setPath(imagePaths.get(i));
            fileModel.setHasConnected(false);
            fileModel.setIsuploaded(false);
            fileModel.setSuccessed(false);
            // The key is assigned before upload, so the keys sent in "pics" are the ones chosen
            // here, not values returned by the upload.
            fileModel.setUrl(TeacherUtils.buildObjectKey(this,TeacherUtils.TYPE.IMG));
            fileModel.setFileHZ("jpg");
            uploadFiles.add(fileModel);
        }
        // The post happens only when every file succeeded. Otherwise loading is hidden and a retry
        // tip is shown, and nothing is published.
        TeacherUtils.upload(uploadFiles, null, quModel -> {
            if (TeacherUtils.allFilesSucceeded(quModel)){
                publishBlog();
            }else {
                hideLoading();
                showTip(imageList,"部分" +"文件上传失败，请重试");
            }
        });
    }

    /**
     * Returns null when nothing was uploaded. Otherwise it returns the keys joined by commas: keys
     * "a" and "b" give "a,b" once the final comma is dropped.
     */
    private String joinUploadUrls() {
        if (uploadFiles == null || uploadFiles.size()==0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < uploadFiles.size(); i++) {
            buffer.append(uploadFiles.get(i).getUrl());
            buffer.append(",");
        }
        return buffer.substring(0, buffer.length() - 1);
    }
    /**
     * Sends text, tag id, image keys, the flat student id list and class id in one batch request.
     * onAfter hides the loading dialog on both success and failure.
     */
    private void publishBlog() {
        showLoading("提交中...", (LoadingDialog) null);
        // Without images, pics keeps its last value, which is "" unless an earlier publish with
        // images set it.
        if (imagePaths.size()!=0){
            pics = joinUploadUrls();
        }
        HttpUtils2.post(this, "micro_blog_new/batch_publish").addHeader("k12av", "1.1")
                .addParams("content", content).addParams("sub_label_id", String.valueOf(subLabelId))
                .addParams("pics", pics).addParams("student_id", studentIds).addParams("class_id", classId)
                .with(this).build().execute(new ResponseCallback() {
            @Override
            public void onFail(ws_ret mRet) {
                showTip(imageList, mRet.getMsg());
            }

            @Override
            public void onSuccess(Object mData) {
                // Event 111 tells other listening screens that a record was published; then this
                // screen closes.
                EventBus.getDefault().post(new EventMessage(111, null));
                finish();
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            public void onNoData(ws_ret mRet) {
                showTip(imageList, mRet.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.iconImg) {
                pickImages();
        } else if (id == ResourceIds.IdRes.iconBiaoqian) {
            // The list and the current choice are passed along so the tag screen can show what is
            // already selected.
            Intent intent1 = newIntent(ChengzhangBiaoqianActivity.class);
            intent1.putExtra("mList", (Serializable) tagList).putExtra("sub_label_poss", subLabelPos).putExtra("sub_label_id", subLabelId);
            launchForResult(intent1, 3);
        } else if (id == ResourceIds.IdRes.iconstudent) {
            // The class and raw id string are sent back, so reopening the student list restores
            // the earlier choice.
            Intent intent2 = newIntent(CZJLStudentListActivity.class);
            intent2.putExtra("class_id", classId).putExtra("stuId", stuIdsRaw);
            launchForResult(intent2, 2);
        } else if (id == ResourceIds.IdRes.normal_topbar_right2) {
            // Checks run in order: content, then tag, then students. The first missing item shows
            // a dialog and stops the publish.
            content=contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)){
            showMessage("个性发展记录内容不能为空");
            return;
            }
            if (TextUtils.isEmpty(tagTitle)){
                showMessage("请为您的个性发展记录添加标签!");
                return;
            }
            if (TextUtils.isEmpty(stuIdsRaw)) {
                showMessage("请选择学生!");
                return;
            }
            // With images attached, publishing waits for the upload callback; otherwise the post
            // is sent straight away.
            if (imagePaths.size() != 0) {
                uploadImages();
            } else {
                publishBlog();
            }
        }
    }

}
