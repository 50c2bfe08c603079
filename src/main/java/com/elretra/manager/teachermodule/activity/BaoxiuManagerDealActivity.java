package com.elretra.manager.teachermodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/**
 * The reply of a repair handler: the state to set (extra state, titled by extra title) and an
 * optional reply text. Submit hands result, id and state back to the caller.
 */
public class BaoxiuManagerDealActivity extends BaseActivity {
    private EditText replyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baoxiu_deal;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("title"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back sets no result, so the caller gets RESULT_CANCELED and no reply.
                onBackPressed();
            }
        });
        replyView = findView(R.id.baoxiu_deal_reply);
        replyView.setHint(getIntent().getStringExtra("hint"));
        findView(R.id.baoxiu_deal_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is trimmed and may be empty, since it is optional. id and state are
                // echoed from the starting intent so the caller can tell which request and state
                // the reply is for. Each is -1 when the caller did not pass it.
                Intent data = new Intent()
                        .putExtra("result", replyView.getText().toString().trim())
                        .putExtra("id", getIntent().getIntExtra("id", -1))
                        .putExtra("state", getIntent().getIntExtra("state", -1));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
