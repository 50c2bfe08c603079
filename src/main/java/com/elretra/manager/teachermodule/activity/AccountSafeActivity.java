package com.elretra.manager.teachermodule.activity;

import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** The account-security entry of the office-style home; in its plainest form it shows its title. */
public class AccountSafeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_title;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("账号安全");
        // The back arrow only closes this screen.
        findView(R.id.normal_topbar_back).setOnClickListener(v -> finish());
    }
}
