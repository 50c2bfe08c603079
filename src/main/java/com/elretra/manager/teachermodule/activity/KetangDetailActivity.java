/*
 * Hosts KetangDetailFragment for the lesson in the "entity" extra and passes it the "title" extra,
 * while the top bar keeps a fixed title. It also holds a summary line above the fragment that
 * stays hidden until setSummary is called.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.KetangDetailFragment;
import com.elretra.manager.teachermodule.response.KeTangListModel;

/** A recorded lesson's details (extras entity, title): the lesson summary above KetangDetailFragment. */
public class KetangDetailActivity extends BaseActivity {
    /**
     * Set in initViews, so setSummary may only be called after initViews has run.
     */
    private TextView summaryText;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_host;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findView(R.id.normal_topbar_title)).setText("课堂详情");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        summaryText = findView(R.id.t_host_text);
        // The fragment is added only when the container is empty, so a fragment the manager
        // restores on re-creation is not doubled.
        if (getSupportFragmentManager().findFragmentById(R.id.t_host_container) == null) {
            KeTangListModel.ListEntity entity = (KeTangListModel.ListEntity) getIntent().getSerializableExtra("entity");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.t_host_container, KetangDetailFragment.newInstance(entity, title)).commit();
        }
    }

    /** The lesson's summary, shown above the details. */
    public void setSummary(String summary) {
        // The line is made visible only on this call, so a lesson without a summary shows no empty
        // line.
        summaryText.setVisibility(View.VISIBLE);
        summaryText.setText(summary);
    }
}
