/*
 * Requests one announcement from classcard/notice/info using the int extra notice_id. On success
 * it writes the title, body, teacher and target list into the detail layout; on failure it only
 * shows a toast with the server message, and the fields keep the text the layout gave them.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.ClassCardListModel;

/** One class-card announcement ("notice_id"): title, text, teacher and classes. */
public class GongGaoDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gonggao_detail;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("公告详情");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing notice_id extra falls back to 0, which is still sent as "0".
        HttpUtils2.get(this, "classcard/notice/info").addHeader("k12av", "1.1")
                .addParams("notice_id", String.valueOf(getIntent().getIntExtra("notice_id", 0)))
                .execute(new ResponseCallback<BaseModel<ClassCardListModel.ListBean>>() {
                    @Override
                    public void onSuccess(BaseModel<ClassCardListModel.ListBean> model) {
                        ClassCardListModel.ListBean notice = model.getData();
                        ((TextView) findView(R.id.tv_gonggao_name)).setText(notice.getTitle());
                        ((TextView) findView(R.id.tv_content)).setText(notice.getContent());
                        ((TextView) findView(R.id.tv_user_item_name)).setText(notice.getTeacher_name());
                        ((TextView) findView(R.id.tv_class_name)).setText(TextUtils.join("·", notice.getObject()));
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }
}
