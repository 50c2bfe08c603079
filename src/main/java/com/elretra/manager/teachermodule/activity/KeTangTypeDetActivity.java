/*
 * Shows the "tips" extra and, below it, the "entity" list joined with "、", for example ["甲","乙"]
 * gives "甲、乙". A missing list leaves that line empty.
 */
package com.elretra.manager.teachermodule.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

import java.util.List;

/** The students of one S-P student-analysis area (extras tips, title, entity: their names). */
public class KeTangTypeDetActivity extends BaseActivity {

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
        // Elements are turned to text by their toString through TextUtils.join, so any element
        // type can be passed.
        List<?> students = (List<?>) getIntent().getSerializableExtra("entity");
        TextView text = findView(R.id.t_host_text);
        text.setVisibility(View.VISIBLE);
        text.setText(getIntent().getStringExtra("tips") + "\n" + (students == null ? "" : TextUtils.join("、", students)));
    }
}
