/*
 * Shows one notice. initData requests noticep/info with the noticep_id extra (0 when missing). On
 * success it fills the name, relative time and content views from the returned ListBean; on
 * failure it only shows the server's message as a toast.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.JiaXiaoListModel;

/** One home-school notice (extra noticep_id): who sent it, when, and its text (noticep/info). */
public class AnnouncementDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_announcement_detail;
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
    }

    @Override
    protected void initData() {
        // The int extra is sent as a string parameter, so a missing extra sends "0".
        HttpUtils2.request(this, "noticep/info")
                .addHeader("k12av", "1.1")
                .addParams("id", String.valueOf(getIntent().getIntExtra("noticep_id", 0)))
                .execute(new ResponseCallback<BaseModel<JiaXiaoListModel.ListBean>>() {
                    // create_time is turned into a string before Utils.formatTimeAgo formats it as
                    // a time relative to now.
                    @Override
                    public void onSuccess(BaseModel<JiaXiaoListModel.ListBean> model) {
                        ((TextView) findView(R.id.announcement_name)).setText(model.getData().getName());
                        ((TextView) findView(R.id.announcement_time)).setText(
                                Utils.formatTimeAgo(String.valueOf(model.getData().getCreate_time())));
                        ((TextView) findView(R.id.announcement_content)).setText(model.getData().getContent());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the three views keep whatever the layout shows.
                        showToast(ret.getMsg());
                    }
                });
    }
}
