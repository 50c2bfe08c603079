/*
 * Reuses the announcement detail layout for a dormitory notice. It fetches
 * classcard/dormitory/info using the string extra gonggao_id, then fills the same four text views
 * that the class notice screen uses with the title, the content, an editor line and the creation
 * time.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.HostelGongGaoBean;

/** One dormitory notice ("gonggao_id"): title, text, editor and date. */
public class HostelGonggaoDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gonggao_detail;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("宿舍公告");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unlike the class notice screen, the id arrives as a string extra and is sent under the
        // parameter name id.
        HttpUtils2.get(this, "classcard/dormitory/info").addHeader("k12av", "1.1")
                .addParams("id", getIntent().getStringExtra("gonggao_id"))
                .execute(new ResponseCallback<BaseModel<HostelGongGaoBean.Info>>() {
                    @Override
                    public void onSuccess(BaseModel<HostelGongGaoBean.Info> model) {
                        // The views are reused by position: tv_user_item_name shows 由 X 编辑 for
                        // creator X, and tv_class_name shows create_time rather than class names.
                        HostelGongGaoBean.Info notice = model.getData();
                        ((TextView) findView(R.id.tv_gonggao_name)).setText(notice.getTitle());
                        ((TextView) findView(R.id.tv_content)).setText(notice.getContent());
                        ((TextView) findView(R.id.tv_user_item_name)).setText("由 " + notice.getCreate_name() + " 编辑");
                        ((TextView) findView(R.id.tv_class_name)).setText(notice.getCreate_time());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure there is only a toast; the fields keep the text the layout
                        // gave them.
                        showToast(ret.getMsg());
                    }
                });
    }
}
