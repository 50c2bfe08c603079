/*
 * Hosts the question statistics fragment for the lesson given by the "type_id", "content_id",
 * "class_id" and "title" extras. When the "uri" extra is non-empty, a 视频 button in the top bar
 * opens KetangFenxiVideoListActivity with those video keys and the title.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.KeTangFenXiQuestionTongjiFragment;

/** The question statistics of one lesson; the top bar's 视频 opens the lesson's videos. */
public class KetangFenxiDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_host;
    }

    @Override
    protected void initViews() {
        // Both are final because the video click listener below reads them later.
        final String title = getIntent().getStringExtra("title");
        final String videos = getIntent().getStringExtra("uri");
        ((TextView) findView(R.id.normal_topbar_title)).setText(title);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView videoButton = findView(R.id.normal_topbar_right2);
        // Empty or absent video keys set up no button, so nothing opens the video list.
        if (!TextUtils.isEmpty(videos)) {
            videoButton.setText("视频");
            videoButton.setVisibility(View.VISIBLE);
            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KetangFenxiDetailActivity.this, KetangFenxiVideoListActivity.class);
                    intent.putExtra("uri", videos);
                    intent.putExtra("name", title);
                    startActivity(intent);
                }
            });
        }
        // The fragment is added only when the container is empty, so a restored fragment is not
        // doubled. Missing extras default to type 2 and content 0.
        if (getSupportFragmentManager().findFragmentById(R.id.t_host_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.t_host_container,
                    KeTangFenXiQuestionTongjiFragment.newInstance(getIntent().getIntExtra("type_id", 2),
                            getIntent().getIntExtra("content_id", 0), getIntent().getStringExtra("class_id"), title)).commit();
        }
    }
}
