package com.elretra.manager.teachermodule.activity;

import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** The evaluation of the teaching-application and management menus; in its plainest form it
 * shows its title. */
public class PingJiaIndexActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Shares the title-only layout with QingJiaTongJiActivity.
        return R.layout.activity_teacher_title;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("评价");
        // Back only closes the screen; nothing is returned to the caller.
        findView(R.id.normal_topbar_back).setOnClickListener(v -> finish());
    }
}
