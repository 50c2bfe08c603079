/*
 * Shows the signed-in teacher's profile from the personal model cached by UserManager, and lets
 * the user replace the avatar. initData stores that model in a field, and fillInfo fills the text
 * views from it and wires the avatar click handlers. Tapping the avatar area opens the image
 * picker, and onActivityResult hands the first chosen path to uploadAvatar. uploadAvatar uploads
 * the file through TeacherUtils, then saveAvatar sends the resulting object key to the server. On
 * success the field is updated and persisted, an EventBus message is posted and the avatar is
 * redrawn, while a loading indicator covers the whole upload-and-save sequence.
 */
package com.elretra.manager.teachermodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ImagePicker;
import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData and fillInfo write to the views bound in initViews, so they rely on initViews having
 * run first.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    IconTextView backView;
    MarqueeTextView titleView;
    TextView nameView, kidView, phoneView, emailView, jobView, schoolView, stageView, subjectView;
    SimpleDraweeView iconView;
    RelativeLayout iconRootView;
    /**
     * Assigned in initData, read by fillInfo and previewAvatar, and changed in place by
     * saveAvatar's success handler.
     */
    private PersonalModel personalModel;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.actitivy_person_info;
    }

    @Override
    public void initViews() {
        backView = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = (MarqueeTextView) findView(ResourceIds.IdRes.normal_topbar_title);
        backView.setOnClickListener(this);
        nameView = (TextView) findView(ResourceIds.IdRes.person_info_name);
        kidView = (TextView) findView(ResourceIds.IdRes.person_info_kid);
        phoneView = (TextView) findView(ResourceIds.IdRes.person_info_phone);
        emailView = (TextView) findView(ResourceIds.IdRes.person_info_email);
        jobView = (TextView) findView(ResourceIds.IdRes.person_info_job);
        iconView = (SimpleDraweeView) findView(ResourceIds.IdRes.person_info_icon);
        schoolView = (TextView) findView(ResourceIds.IdRes.person_info_school);
        stageView = (TextView) findView(ResourceIds.IdRes.person_info_xueduan);
        subjectView = (TextView) findView(ResourceIds.IdRes.person_info_xueke);
        iconRootView = (RelativeLayout) findView(ResourceIds.IdRes.person_info_icon_root);
    }

    @Override
    public void initData() {
        titleView.setText("个人信息");
        // Draws a first avatar from UserManager's model; fillInfo redraws it once the model is
        // held in the field.
        Utils.showAvatar(this, UserManager.getInstance().getPersonalModel(this).getDetails().getName(), UserManager.getInstance().getPersonalModel(this).getDetails().getSex() + "", iconView, UserManager.getInstance().getPersonalModel(this).getDetails().getAvatar(), Utils.dp2px(this, 15.0F));
        // Circle rounding is set on the drawee hierarchy, so both the generated avatar and a
        // loaded URL image appear round.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        iconView.getHierarchy().setRoundingParams(roundingParams);
        personalModel = UserManager.getInstance().getPersonalModel(this);
        // A JSONException from fillInfo is only printed; views filled before the throw keep their
        // text and the rest stay as laid out.
        try {
            fillInfo();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Wires both avatar taps, picks how the avatar is shown, then fills the text fields. The
     * subject and job lines are built from the model's group list.
     */
    private void fillInfo() throws JSONException {
        iconRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewAvatar();
            }
        });
        // With no avatar key, a generated avatar is drawn and the icon is made non-clickable, so
        // its preview listener does not fire for a missing picture.
        if (TextUtils.isEmpty(personalModel.getDetails().getAvatar())) {
            Utils.showAvatar(this, personalModel.getDetails().getName(), personalModel.getDetails().getSex() + "", iconView, personalModel.getDetails().getAvatar(), 16);
            iconView.setClickable(false);
        } else {
            // A stored avatar is a key that Utils.getImageUrl turns into a full URL before Fresco
            // loads it.
            iconView.setImageURI(Uri.parse(Utils.getImageUrl(this, personalModel.getDetails().getAvatar())));
            iconView.setClickable(true);
        }
        nameView.setText(personalModel.getDetails().getName());
        kidView.setText(String.valueOf(personalModel.getKid()));
        // "暂无" is the placeholder this screen shows for any empty field.
        phoneView.setText(TextUtils.isEmpty(personalModel.getDetails().getMobile()) ? "暂无" : UserManager.getInstance().getUserInfo(this).getMobile());
        emailView.setText(TextUtils.isEmpty(UserManager.getInstance().getUserInfo(this).getEmail()) ? "暂无" : UserManager.getInstance().getUserInfo(this).getEmail());
        schoolView.setText(TextUtils.isEmpty(personalModel.getSchool_name()) ? "暂无" : personalModel.getSchool_name());
        String xueduan = "";

        // Stage 1 shows 小学, 2 shows 初中, 3 shows 高中; 0, negative or any other value falls to the
        // placeholder.
        switch (personalModel.getStage()) {
            case 1: {
                xueduan = "小学";
                break;
            }
            case 2: {
                xueduan = "初中";
                break;
            }
            case 3: {
                xueduan = "高中";
                break;
            }
            default: {
                xueduan = "暂无";
                break;
            }
        }
        stageView.setText(xueduan);
        List<PersonalModel.DetailsEntity.GroupEntity> groups = personalModel.getDetails().getGroup();
        StringBuilder subjects = new StringBuilder(), jobs = new StringBuilder();
        // Course names from every matching group are gathered here and may repeat across groups.
        List<String> tempArr = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            // group 102 carries the taught courses in its detail list
            if (groups.get(i).getGroup_id() == 102) {
                // Each detail element is read as a JSONObject and its course_name taken; optString
                // means a missing key still adds an entry rather than throwing.
                List<Object> detail = (List) groups.get(i).getDetail();
                JSONArray temp = new JSONArray(detail);
                for (int j = 0; j < temp.length(); j++) {
                    tempArr.add(((JSONObject) temp.get(j)).optString("course_name"));
                }
            }
            // Every group name goes into the job line, with "、" between entries and none after the
            // last; groups A, B, C give "A、B、C".
            jobs.append(groups.get(i).getGroup_name());
            if (i != (groups.size() - 1)) {
                jobs.append("、");
            }
        }
        String xueke = "";
        // The HashSet removes repeated course names; its iteration order need not match the order
        // they were collected.
        HashSet<String> hashSet = new HashSet<>(tempArr);
        for (String string : hashSet) {
            subjects.append(string);
            subjects.append("、");
        }
        // Each name was followed by "、", so the last character is dropped, but only when there is
        // at least one name: {Math, Physics} gives "Math、Physics、" and then "Math、Physics".
        if (hashSet.size() > 0) {
            xueke = subjects.deleteCharAt(subjects.length() - 1).toString();
        }
        subjectView.setText(TextUtils.isEmpty(xueke) ? "暂无" : xueke);
        jobView.setText(TextUtils.isEmpty(jobs.toString()) ? "暂无" : jobs.toString());
    }

    /**
     * The 100 passed here is the same value onActivityResult compares requestCode against.
     */
    private void openPhotoPicker() {
        ImagePicker.open(this, 1, 100, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is handled, and only the first selected path is
        // uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            ArrayList<String> path = data.getStringArrayListExtra("extra_result_selection_path");
            uploadAvatar(path.get(0));
        }
    }

    /**
     * Wraps the picked file in a single upload model whose object key comes from
     * TeacherUtils.buildObjectKey; that key is what saveAvatar later sends to the server.
     */
    private void uploadAvatar(String path) {
        showLoadingDialog("上传中...", (LoadingDialog) null);
        QiNiuFileModel model = new QiNiuFileModel();
        model.setFileHZ(".jpg");
        model.setPath(path);
        model.setIsuploaded(false);
        model.setSuccessed(false);
        model.setFrom(0);
        model.setType(TeacherUtils.TYPE.IMG);
        model.setFileSize("100");
        model.setUrl(TeacherUtils.buildObjectKey(PersonInfoActivity.this, TeacherUtils.TYPE.IMG));
        showLoading();
        List<QiNiuFileModel> fileModels = new ArrayList<>();
        fileModels.add(model);
        TeacherUtils.uploadFiles(fileModels, null, new TeacherUtils.ListCallback() {
            @Override
            public void onComplete(final List<QiNiuFileModel> files) {
                // The key is sent on only when every file uploaded; otherwise the loading
                // indicator is hidden here, because saveAvatar's callback never runs.
                if (TeacherUtils.allFilesSucceeded(files)) {
                    LogUtils.log("start commit 2 own server");
                    saveAvatar(files);
                } else {
                    hideLoading();
                    showToast("部分文件上传失败，请重试");
                }
            }
        });
    }

    private void saveAvatar(final List<QiNiuFileModel> files) {
        // The request carries the uploaded object key as "avatar"; onAfter below hides the loading
        // indicator shown in uploadAvatar.
        HttpUtils2.request(this, "school_public/save_avatar").addHeader("k12av", "1.1").addParams("avatar", files.get(0).getUrl())
                .with(this).build().execute(new ResponseCallback<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> baseType) {
                handleSuccess(baseType);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }

            @Override
            public void onFail(ws_ret wsRet) {
                showToast(wsRet.getMsg());
            }

            public void handleSuccess(BaseModel<Object> baseModel) {
                // The cached model is updated and persisted before refreshAvatar, which reads the
                // model through UserManager rather than from this field.
                personalModel.getDetails().setAvatar(files.get(0).getUrl());
                personalModel.getDetails().setAvatar(files.get(0).getUrl());
                Utils.savePersonalModel(PersonInfoActivity.this, personalModel);
                // Broadcasts the change so other EventBus subscribers can refresh their copy of
                // the profile.
                EventBus.getDefault().post(new EventMessage2(200001, null));
                showToast("修改头像成功");
                refreshAvatar();
            }
        });
    }

    private void refreshAvatar() {
        Utils.showAvatar(this, UserManager.getInstance().getPersonalModel(this).getDetails().getName(), UserManager.getInstance().getPersonalModel(this).getDetails().getSex() + "", iconView, UserManager.getInstance().getPersonalModel(this).getDetails().getAvatar(), Utils.dp2px(this, 15.0F));
    }

    private void previewAvatar() {
        // Builds a one-item list for the pager, using "error" when the model or its details are
        // missing; resolveUrls turns keys into loadable URLs and the pager opens at index 0.
        List<String> images = new ArrayList<>();
        if (personalModel == null || personalModel.getDetails() == null) {
            images.add("error");
        } else {
            images.add(personalModel.getDetails().getAvatar());
        }
        PhotoPagerActivity.launch(this, TeacherUtils.resolveUrls(this, images), 0);
    }

    @Override
    public void onClick(View v) {
        // Only the top-bar back button is routed here; the avatar views have their own listeners.
        if (v.getId() == ResourceIds.IdRes.normal_topbar_back) {
            onBackPressed();
        }
    }
}
