package com.elretra.manager.teachermodule.activity;

import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** The leave statistics of the management menu; in its plainest form it shows its title. */
public class QingJiaTongJiActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Shares the title-only layout with PingJiaIndexActivity.
        return R.layout.activity_teacher_title;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("请假统计");
        // Back only closes the screen; nothing is returned to the caller.
        findView(R.id.normal_topbar_back).setOnClickListener(v -> finish());
    }
}
