/*
 * Validates a title and a body and posts them as a dormitory notice. On success it broadcasts an
 * EventMessage3 so the notice list reloads, then closes; on failure it stays open with the
 * server's message.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage3;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;

import org.greenrobot.eventbus.EventBus;

/** Writes a dormitory notice (classcard/dormitory/add); the notice list reloads on EventMessage3. */
public class SendHostelGongGaoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_text;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("发布宿舍公告");
        final EditText title = findView(R.id.et_title);
        final EditText content = findView(R.id.etInput);
        TextView send = findView(R.id.normal_topbar_right2);
        send.setText("发布");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are required after trimming, so input made only of spaces counts as
                // empty and nothing is sent.
                if (TextUtils.isEmpty(title.getText().toString().trim()) || TextUtils.isEmpty(content.getText().toString().trim())) {
                    showToast("请填写标题和内容");
                    return;
                }
                // The trimmed text is sent, so leading and trailing spaces typed by the user never
                // reach the server.
                HttpUtils2.post(SendHostelGongGaoActivity.this, "classcard/dormitory/add").addHeader("k12av", "1.1")
                        .addParams("title", title.getText().toString().trim())
                        .addParams("content", content.getText().toString().trim())
                        .execute(new ResponseCallback<ws_ret>() {
                            @Override
                            public void onSuccess(ws_ret ret) {
                                // The event is posted before finish() so the list screen reloads
                                // while this screen closes; with no subscriber nothing reloads.
                                EventBus.getDefault().post(new EventMessage3());
                                finish();
                            }

                            @Override
                            public void onFail(ws_ret ret) {
                                showToast(ret.getMsg());
                            }
                        });
            }
        });
    }
}
