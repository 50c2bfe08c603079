package com.elretra.manager.teachermodule.activity;

import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** The school activities of the teaching-application menu (extra type: 1 or 2); in its plainest
 * form it shows its title. */
public class HuodongIndexActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_title;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("活动");
        findView(R.id.normal_topbar_back).setOnClickListener(v -> finish());
    }
}
