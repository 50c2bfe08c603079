/*
 * Shows the leave passed in the "model" extra, with its begin and end times in Utils.formatDate
 * style 6 and its reason. On submit it posts only that leave's student_leave_id to
 * student_leave/xiaojia. Success posts EventMessage2 code 10013 with a "xiaojia" bundle (the same
 * code the leave form uses with "shenqing") and closes the screen. A failure shows the message in
 * a snackbar on the tapped button.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.QingjiaListModel;

import org.greenrobot.eventbus.EventBus;

/** Ends a leave under way (销假): shows it ("model") and sends the end. */
public class QingjiaXiaojiaActivity extends BaseActivity {
    /**
     * Read in initViews with no null check, so the starting intent must carry a "model" extra.
     */
    private QingjiaListModel.ListEntity model;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_qingjia_xiaojia;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("销假");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        model = (QingjiaListModel.ListEntity) getIntent().getSerializableExtra("model");
        ((TextView) findView(R.id.tv_info)).setText(Utils.formatDate(String.valueOf(model.getBegin_time()), 6) + " - "
                + Utils.formatDate(String.valueOf(model.getEnd_time()), 6) + "\n请假事由：" + model.getRemark());
        findView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed on so the failure snackbar anchors to the submit
                // button itself.
                submit(v);
            }
        });
    }

    private void submit(final View button) {
        showLoading();
        HttpUtils2.post(this, "student_leave/xiaojia")
                .addHeader("k12av", "1.1")
                .addParams("student_leave_id", String.valueOf(model.getStudent_leave_id()))
                .build()
                .execute(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        Bundle bundle = new Bundle();
                        bundle.putString("xiaojia", "xiaojia");
                        // Subscribers to code 10013 can tell this ending from a new or edited
                        // leave by the "xiaojia" key.
                        EventBus.getDefault().post(new EventMessage2(10013, bundle));
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showSnackbar(button, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Hides the loading shown when submit began.
                        hideLoading();
                    }
                });
    }
}
