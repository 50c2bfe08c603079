/*
 * Submits a repair report to manage/repair/add, or, when a FixPublishModel arrives in the model
 * extra, sends the edited fields to manage/repair/edit. initViews decides the mode and prefills
 * the form from the model. submit validates the remark and builds the request. On success it posts
 * an EventBus message, shows a toast and closes. The model field alone chooses the title,
 * endpoint, extra params, event code and toast.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.FixPublishModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports a repair (remark, urgent or not) or, given the extra model, edits one. A new report
 * posts event 500001, an edit 500002, so that the repair lists reload.
 */
public class BaoxiuPublishActivity extends BaseActivity {
    private EditText remarkView;
    private CheckBox urgentView;
    private FixPublishModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baoxiu_publish;
    }

    @Override
    protected void initViews() {
        model = (FixPublishModel) getIntent().getSerializableExtra("model");
        ((TextView) findView(R.id.normal_topbar_title)).setText(model == null ? "报修" : "编辑报修");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        remarkView = findView(R.id.baoxiu_publish_remark);
        urgentView = findView(R.id.baoxiu_publish_urgent);
        TextView auditorView = findView(R.id.baoxiu_publish_auditor);
        if (model != null) {
            remarkView.setText(model.getRemark());
            // Any rank other than 1 shows as urgent: rank 2 checks the box, and rank 1 leaves it
            // clear.
            urgentView.setChecked(model.getRank() != 1);
            // The auditor line stays blank when the model has no auditor name.
            auditorView.setText(TextUtils.isEmpty(model.getShenHeRenName()) ? "" : "审核人 ：" + model.getShenHeRenName());
        }
        findView(R.id.baoxiu_publish_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String remark = remarkView.getText().toString().trim();
        // An empty or whitespace-only remark stops here with a snackbar, before the loading
        // indicator or any request.
        if (TextUtils.isEmpty(remark)) {
            showSnackbar(remarkView, "请填写报修内容");
            return;
        }
        // Captured as final so the callback can pick the event code and toast text from it.
        final boolean edit = model != null;
        // rank is sent as "2" when the box is checked and "1" otherwise. For example, editing a
        // rank-1 report and leaving the box clear sends "1" again.
        OkHttpRequest.Builder builder = HttpUtils2.post(this, edit ? "manage/repair/edit" : "manage/repair/add")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("remark", remark)
                .addParams("rank", urgentView.isChecked() ? "2" : "1");
        if (edit) {
            builder.addParams("manage_repair_id", model.getId());
            // The auditor id is added only when the model carries a non-empty one, and new reports
            // never send it.
            if (!TextUtils.isEmpty(model.getShenHeRenId())) {
                builder.addParams("auditor_teacher_id", model.getShenHeRenId());
            }
        }
        // The indicator shown here is hidden again in onAfter.
        showLoading();
        builder.build().execute(new ResponseCallback<ws_ret>() {
            @Override
            public void onSuccess(ws_ret result) {
                // The event carries no payload. Code 500001 marks a new report and 500002 an edit,
                // so listeners can tell them apart.
                EventBus.getDefault().post(new EventMessage(edit ? 500002 : 500001, null));
                showToast(edit ? "修改成功" : "报修成功");
                finish();
            }

            @Override
            public void onFail(ws_ret result) {
                // On failure the form stays open with the server message, so the teacher can
                // submit again.
                showSnackbar(remarkView, result.getMsg());
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }
}
