/*
 * Shows one home-school notice fetched from noticep/info by its "id" extra: its author, time, text
 * and classes. Below that come, for each class, a label and a grid fragment of the students who
 * have not read it. The 编辑 button opens the publish screen filled from the loaded notice. The
 * activity listens on EventBus between initView and onDestroy. Event code 205 triggers a fresh
 * load, and each load rebuilds the whole page, grids included.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.UnreadGridFragment;
import com.elretra.manager.teachermodule.response.JiaXiaoDetailsModel;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One home-school notice ("id" = noticep): its text, classes and, per class, a grid of the
 * students whose parents have not read it. Its author may edit it (编辑).
 */
public class JiaXiaoDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The notice id from the "id" extra, or 0 when it is absent. It is sent as the id parameter of
     * every load.
     */
    private int id;
    /**
     * Stays null until the first load succeeds, and the edit click is ignored until then.
     */
    private JiaXiaoDetailsModel detail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaxiao_details;
    }

    @Override
    protected void initView() {
        id = getIntent().getIntExtra("id", 0);
        ((TextView) findView(R.id.normal_topbar_title)).setText("家校公告");
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        findView(R.id.normal_topbar_right2).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so reloads on code 205 can happen only
        // while this screen exists.
        EventBus.getDefault().register(this);
        load();
    }

    private void load() {
        HttpUtils2.request(this, "noticep/info").addHeader("k12av", "1.1").addParams("id", String.valueOf(id))
                .execute(new ResponseCallback<BaseModel<JiaXiaoDetailsModel>>() {
                    @Override
                    public void onSuccess(BaseModel<JiaXiaoDetailsModel> model) {
                        // A failure only shows the message, and any page already shown stays as it
                        // was.
                        show(model.getData());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }

    private void show(JiaXiaoDetailsModel model) {
        detail = model;
        ((TextView) findView(R.id.tv_user_item_name)).setText(model.getName());
        ((TextView) findView(R.id.tv_time)).setText(Utils.formatTimeAgo(String.valueOf(model.getCreate_time())));
        ((TextView) findView(R.id.tv_content)).setText(model.getContent());
        ((TextView) findView(R.id.tv_class_name)).setText(TextUtils.join("·", model.getObject()));
        TextView edit = findView(R.id.normal_topbar_right2);
        edit.setText("编辑");
        // INVISIBLE rather than GONE keeps the button's space in the top bar when it is hidden.
        edit.setVisibility(model.getPower() == 1 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findView(R.id.tv_unread_count)).setText("未读 " + model.getUnread().getCount() + " 人");
        LinearLayout classes = findView(R.id.ll_unread_classes);
        // Clearing the labels first means a reload does not stack a second set of class rows under
        // the first.
        classes.removeAllViews();
        // a reload (after an edit) shows the grids anew
        android.support.v4.app.FragmentTransaction grids = getSupportFragmentManager().beginTransaction();
        // This removes every fragment the manager holds, and the new grids are added in the same
        // transaction.
        for (android.support.v4.app.Fragment old : getSupportFragmentManager().getFragments()) {
            grids.remove(old);
        }
        for (JiaXiaoDetailsModel.UnreadEntity.ClassListEntity item : model.getUnread().getClass_list()) {
            // For example, a class whose list has 4 students is labelled with its name followed by
            // "（4人未读）".
            TextView name = new TextView(this);
            name.setText(item.getClass_name() + "（" + item.getList().size() + "人未读）");
            classes.addView(name);
            FrameLayout grid = new FrameLayout(this);
            // Each grid needs its own id so the fragment added below lands in that container.
            grid.setId(View.generateViewId());
            classes.addView(grid);
            Bundle args = new Bundle();
            // The students are copied into an ArrayList, which putSerializable can carry.
            args.putSerializable("array", new ArrayList<>(item.getList()));
            args.putBoolean("is_take", false);
            grids.add(grid.getId(), UnreadGridFragment.newInstance(args));
        }
        // All removals and additions are committed together once every class has its container.
        grids.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.normal_topbar_right2 && detail != null) {
            // Builds the publish model from the loaded notice, with its noticep id, text, target
            // classes and one image entry per picture.
            JiaXiaoPublishModel entity = new JiaXiaoPublishModel();
            entity.setId(detail.getNoticep());
            entity.setContent(detail.getContent());
            entity.setmClasses(detail.getTargets());
            for (String picture : detail.getPictures()) {
                entity.getmImgFileUrls().add(new JiaXiaoPublishModel.ImgEntity(picture, null, picture, 1));
            }
            // Type 0 opens the publish screen for a home-school notice, matching the mapping in
            // JiaXiaoNeiIndexActivity.
            openActivity(new Intent(this, JiaXiaoPublishActivity.class).putExtra("type", 0).putExtra("entity", entity));
        }
    }

    /** 205: this notice was edited. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event.getCode() == 205) {
            load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
