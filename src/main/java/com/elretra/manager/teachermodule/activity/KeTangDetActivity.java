/*
 * Shows the lesson title in the top bar and a line naming the lesson_id and uuid extras, for
 * example "课堂 12 题目 ab3". A missing extra is joined into the line as the text null.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** A question of a recorded lesson (extras lesson_id, uuid, title). */
public class KeTangDetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_host;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("title"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = findView(R.id.t_host_text);
        text.setVisibility(View.VISIBLE);
        text.setText("课堂 " + getIntent().getStringExtra("lesson_id") + " 题目 " + getIntent().getStringExtra("uuid"));
    }
}
