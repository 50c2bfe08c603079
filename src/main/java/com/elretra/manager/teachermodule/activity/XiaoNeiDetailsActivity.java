/*
 * Loads one school notice by "id" and shows its author, age, text, unread count and the list of
 * unread teachers. The edit button shows only when power is 1. Edit opens the publish screen in
 * mode 1 with a copy of the notice. The screen stays registered on EventBus from initView until
 * onDestroy, and reloads the notice on code 206.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;
import com.elretra.manager.teachermodule.response.XiaoNeiDetailsModel;
import com.elretra.manager.teachermodule.utils.contact.ContactAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One school notice ("id" = noticet_id): its text and the letter-indexed list of the teachers who
 * have not read it. Its author may edit it (编辑).
 */
public class XiaoNeiDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the first load succeeds; onClick ignores the edit tap until then.
     */
    private XiaoNeiDetailsModel detail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xiaonei_details;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("校内通知");
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        findView(R.id.normal_topbar_right2).setOnClickListener(this);
        // Registration is paired with unregister in onDestroy, so a reload on 206 can only reach a
        // live screen.
        EventBus.getDefault().register(this);
        load();
    }

    private void load() {
        HttpUtils2.request(this, "noticet/info").addHeader("k12av", "1.1")
                .addParams("id", String.valueOf(getIntent().getIntExtra("id", 0)))
                .execute(new ResponseCallback<BaseModel<XiaoNeiDetailsModel>>() {
                    @Override
                    public void onSuccess(BaseModel<XiaoNeiDetailsModel> model) {
                        detail = model.getData();
                        ((TextView) findView(R.id.tv_user_item_name)).setText(detail.getTeacher_name());
                        ((TextView) findView(R.id.tv_time)).setText(Utils.formatTimeAgo(String.valueOf(detail.getCreate_time())));
                        ((TextView) findView(R.id.tv_content)).setText(detail.getContent());
                        TextView edit = findView(R.id.normal_topbar_right2);
                        edit.setText("编辑");
                        // INVISIBLE rather than GONE keeps the top bar's layout the same whether
                        // or not the button shows.
                        edit.setVisibility(detail.getPower() == 1 ? View.VISIBLE : View.INVISIBLE);
                        ((TextView) findView(R.id.tv_unread_count)).setText("未读 " + detail.getUnread().getCount() + " 人");
                        ((ListView) findView(R.id.lv_unread)).setAdapter(new ContactAdapter(XiaoNeiDetailsActivity.this, detail.getUnread().getList()));
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.normal_topbar_right2 && detail != null) {
            JiaXiaoPublishModel entity = new JiaXiaoPublishModel();
            entity.setId(detail.getNoticet_id());
            entity.setContent(detail.getContent());
            // Each picture string is passed both as the first and third ImgEntity argument, with
            // null and 1 in between, so the publish screen starts with the notice's existing
            // pictures.
            for (String picture : detail.getPictures()) {
                entity.getmImgFileUrls().add(new JiaXiaoPublishModel.ImgEntity(picture, null, picture, 1));
            }
            // Mode 1 and the notice id carried in the entity open the publish screen on this
            // notice.
            openActivity(new Intent(this, JiaXiaoPublishActivity.class).putExtra("type", 1).putExtra("entity", entity));
        }
    }

    /** 206: this notice was edited. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Any other code is ignored; 206 reloads the whole notice, including the unread list.
        if (event.getCode() == 206) {
            load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
