/*
 * Collects a leave's begin time, end time and reason and posts them to student_leave/add. When
 * started with isModel true, the fields are first filled from the passed leave entry and that
 * entry's id goes with the post; otherwise the id is 0. On success it posts an EventMessage2 with
 * code 10013 and a bundle keyed "shenqing" over EventBus, then closes. A failure shows the server
 * message in a snackbar, and loading is shown from the click until onAfter.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

/** The leave form: begin, end (yyyy-MM-dd HH:mm) and reason; a new leave, or the given one ("model", isModel true) edited. */
public class QingjiaShenqinActivity extends BaseActivity {
    private EditText beginView;
    private EditText endView;
    private EditText reasonView;
    /**
     * Stays null for a new leave and is set in initViews only when isModel is true; submit relies
     * on that null to send id 0.
     */
    private QingjiaListModel.ListEntity model;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_qingjia_shenqin;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("请假申请");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        beginView = findView(R.id.et_begin);
        endView = findView(R.id.et_end);
        reasonView = findView(R.id.et_reason);
        if (getIntent().getBooleanExtra("isModel", false)) {
            model = (QingjiaListModel.ListEntity) getIntent().getSerializableExtra("model");
            // The begin and end times arrive as numbers and become strings for Utils.formatDate
            // style 3, which is the text form the fields then hold and send back.
            beginView.setText(Utils.formatDate(String.valueOf(model.getBegin_time()), 3));
            endView.setText(Utils.formatDate(String.valueOf(model.getEnd_time()), 3));
            reasonView.setText(model.getRemark());
        }
        findView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        showLoading();
        HttpUtils2.post(this, "student_leave/add")
                .addHeader("k12av", "1.1")
                .addParams("student_leave_id", model == null ? "0" : String.valueOf(model.getStudent_leave_id()))
                .addParams("begin_time", beginView.getText().toString())
                .addParams("end_time", endView.getText().toString())
                .addParams("remark", reasonView.getText().toString())
                .build()
                .execute(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        Bundle bundle = new Bundle();
                        bundle.putString("shenqing", "shenqing");
                        // Code 10013 with the "shenqing" key lets subscribers tell this apart from
                        // the "xiaojia" event that the end-leave screen posts with the same code.
                        EventBus.getDefault().post(new EventMessage2(10013, bundle));
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // The snackbar is anchored to the reason field.
                        showSnackbar(reasonView, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Hides the loading that submit showed before the request.
                        hideLoading();
                    }
                });
    }
}
