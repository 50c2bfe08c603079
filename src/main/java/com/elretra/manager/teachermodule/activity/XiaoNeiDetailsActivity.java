package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.XiaoNeiDetailsModel;
import com.elretra.manager.teachermodule.utils.contact.ContactAdapter;

/**
 * One school notice ("id" = noticet_id): its text and the letter-indexed list of the teachers who
 * have not read it.
 */
public class XiaoNeiDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xiaonei_details;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("校内通知");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HttpUtils2.request(this, "noticet/info").addHeader("k12av", "1.1")
                .addParams("id", String.valueOf(getIntent().getIntExtra("id", 0)))
                .execute(new ResponseCallback<BaseModel<XiaoNeiDetailsModel>>() {
                    @Override
                    public void onSuccess(BaseModel<XiaoNeiDetailsModel> model) {
                        XiaoNeiDetailsModel detail = model.getData();
                        ((TextView) findView(R.id.tv_user_item_name)).setText(detail.getTeacher_name());
                        ((TextView) findView(R.id.tv_time)).setText(Utils.formatTimeAgo(String.valueOf(detail.getCreate_time())));
                        ((TextView) findView(R.id.tv_content)).setText(detail.getContent());
                        ((TextView) findView(R.id.tv_unread_count)).setText("未读 " + detail.getUnread().getCount() + " 人");
                        ((ListView) findView(R.id.lv_unread)).setAdapter(new ContactAdapter(XiaoNeiDetailsActivity.this, detail.getUnread().getList()));
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }
}
