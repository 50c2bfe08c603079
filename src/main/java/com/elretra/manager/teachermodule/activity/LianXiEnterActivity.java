/*
 * Entry screen of the exercises menu. The back button closes it. The list button opens
 * LianxiClassListActivity with the extras for the teacher's own exercises. The publish button
 * opens LianXiPublishDailyActivity.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** The exercises menu (练习): the teacher's exercise list, or publishing a daily exercise. */
public class LianXiEnterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_lianxi_enter;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("练习");
        // All three buttons share this activity as listener, and onClick tells them apart by view
        // id.
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        findView(R.id.lianxi_enter_list).setOnClickListener(this);
        findView(R.id.lianxi_enter_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_topbar_back) {
            finish();
        } else if (v.getId() == R.id.lianxi_enter_list) {
            // group 106: the teacher's own exercises, of every course and grade
            Intent intent = new Intent(this, LianxiClassListActivity.class);
            intent.putExtra("title", "我的练习");
            intent.putExtra("group_id", "106");
            // LianxiClassListActivity also falls back to 11 when "type" is absent.
            intent.putExtra("type", 11);
            // The ids go as strings because LianxiClassListActivity reads them with
            // getStringExtra; an int extra would read back as null there.
            intent.putExtra("class_id", "0");
            intent.putExtra("course_id", "0");
            intent.putExtra("grade_id", "0");
            intent.putExtra("mTeacherType", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.lianxi_enter_publish) {
            startActivity(new Intent(this, LianXiPublishDailyActivity.class));
        }
    }
}
