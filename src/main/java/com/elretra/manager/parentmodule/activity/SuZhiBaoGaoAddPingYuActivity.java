/*
 * Posts the parent's typed text to record/archives_diathesis/add_comment for the student, term and
 * semester given as int extras. On success it sets RESULT_OK and finishes, so the screen that
 * started it for a result can reload. A failure shows the server message anchored to the text
 * field. Nothing is sent until the top bar's publish text is tapped.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.parentmodule.R;

/**
 * The parent's comment (评语) on the report card of a term and semester; a published comment
 * returns RESULT_OK so that the report reloads.
 */
public class SuZhiBaoGaoAddPingYuActivity extends BaseActivity {
    private EditText contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.p_activity_add_pingyu;
    }

    @Override
    protected void initView() {
        contentView = findView(R.id.et_content);
        ((TextView) findView(R.id.normal_topbar_title)).setText("发表评语");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView publish = findView(R.id.normal_topbar_right2);
        publish.setText("发布");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        HttpUtils2.request(this, "record/archives_diathesis/add_comment")
                .with(this)
                .addParams("student_id", String.valueOf(getIntent().getIntExtra("student_id", 0)))
                .addParams("term_id", String.valueOf(getIntent().getIntExtra("term_id", 0)))
                .addParams("semester", String.valueOf(getIntent().getIntExtra("semester_id", 1)))
                .addParams("content", contentView.getText().toString())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> model) {
                        // RESULT_OK is set only here; backing out leaves the default
                        // RESULT_CANCELED, so the caller can skip reloading.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the screen stays open with the typed text kept, so the parent
                        // can publish again.
                        ToastUtils.show(contentView, ret.getMsg());
                    }
                });
    }
}
