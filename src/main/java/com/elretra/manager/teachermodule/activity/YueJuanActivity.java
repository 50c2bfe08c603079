/*
 * Shows a marking screen titled 阅卷 whose only content is a text naming the task id from the "id"
 * extra.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** Marking one paper-marking task (extra id, the task's marking_paper_id). */
public class YueJuanActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_host;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("阅卷");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = findView(R.id.t_host_text);
        text.setVisibility(View.VISIBLE);
        // A missing "id" extra shows the default 0 ("阅卷任务 0"); an id of 12 shows "阅卷任务 12".
        text.setText("阅卷任务 " + getIntent().getIntExtra("id", 0));
    }
}
