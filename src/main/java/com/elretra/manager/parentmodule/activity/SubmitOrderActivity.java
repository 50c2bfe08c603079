/*
 * Shows a classroom booking taken from the extras: building and classroom names, date, and begin
 * and end time. On submit it posts those values with the classroom id, the booking id and the
 * typed remark to classcard/special/add. On success it shows a toast, posts EventMessage3(0) over
 * EventBus, finishes the activities ParentUtils tracks, and then finishes itself. A failure shows
 * the message in a snackbar, and loading covers the request.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import org.greenrobot.eventbus.EventBus;

/** Sends the booking of a classroom for the chosen date and time range, then closes the booking screens. */
public class SubmitOrderActivity extends BaseActivity {
    private EditText remarkView;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_submit_order;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("提交预约");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remarkView = findView(R.id.et_remark);
        ((TextView) findView(R.id.tv_info)).setText(getIntent().getStringExtra("building_name") + " "
                + getIntent().getStringExtra("classroom_name") + "\n" + getIntent().getStringExtra("appointment_date") + " "
                + getIntent().getStringExtra("begin_time") + " - " + getIntent().getStringExtra("end_time"));
        findView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        showLoading();
        HttpUtils2.post(this, "classcard/special/add")
                .addHeader("k12av", "1.1")
                .addParams("appointment_date", getIntent().getStringExtra("appointment_date"))
                .addParams("classroom_id", String.valueOf(getIntent().getIntExtra("classroom_id", -1)))
                .addParams("begin_time", getIntent().getStringExtra("begin_time"))
                .addParams("end_time", getIntent().getStringExtra("end_time"))
                .addParams("id", String.valueOf(getIntent().getIntExtra("id", -1)))
                .addParams("remark", remarkView.getText().toString())
                .build()
                .execute(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        showToast("预约已提交");
                        // Posts EventMessage3 with argument 0, unlike the no-argument form that
                        // the class-circle post sends.
                        EventBus.getDefault().post(new EventMessage3(0));
                        // Closes the earlier booking screens; the finish() that follows closes
                        // this screen as well.
                        ParentUtils.finishAllActivities();
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // On failure the screen stays open with the remark kept, so the booking
                        // can be sent again.
                        showSnackbar(remarkView, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Hides the loading shown when submit began.
                        hideLoading();
                    }
                });
    }
}
