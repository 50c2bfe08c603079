/*
 * Hosts YuejuanRenwuFragment in t_host_container under a 阅卷系统 top bar whose back button finishes
 * the screen.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.YuejuanRenwuFragment;

/** The paper-marking system (阅卷系统): the teacher's marking tasks. */
public class YueJuanXiTongActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_host;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("阅卷系统");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the container is empty avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.t_host_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.t_host_container, YuejuanRenwuFragment.newInstance()).commit();
        }
    }
}
