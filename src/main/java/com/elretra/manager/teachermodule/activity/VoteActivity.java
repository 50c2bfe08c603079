/*
 * Edits a notice's vote: it pre-fills the options (one per line) and the maximum choice count from
 * an "entity" passed in, then validates the input and returns a new VoteEntity under "entity" with
 * RESULT_OK.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;

/**
 * The vote of a notice: one option per line and how many may be chosen; 确定 returns it under
 * "entity".
 */
public class VoteActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote;
    }

    @Override
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("投票");
        final EditText options = findView(R.id.et_vote_options);
        final EditText max = findView(R.id.et_vote_max);
        JiaXiaoPublishModel.VoteEntity given = (JiaXiaoPublishModel.VoteEntity) getIntent().getSerializableExtra("entity");
        // Pre-fills only when an existing vote has options. Each option ends with a newline, and
        // trim() removes the last one, so "A\nB\n" is shown as "A\nB".
        if (given != null && given.getmVoteContents().size() > 0) {
            StringBuilder lines = new StringBuilder();
            for (JiaXiaoPublishModel.VoteEntity.VoteContentEntity option : given.getmVoteContents()) {
                lines.append(option.getContent()).append('\n');
            }
            options.setText(lines.toString().trim());
            max.setText(String.valueOf(given.getmMaxCount()));
        }
        TextView ok = findView(R.id.normal_topbar_right2);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiaXiaoPublishModel.VoteEntity vote = new JiaXiaoPublishModel.VoteEntity();
                // Each line is trimmed and blank lines are dropped, so "A\n\n B \n" gives the two
                // options "A" and "B".
                for (String line : options.getText().toString().split("\n")) {
                    if (!TextUtils.isEmpty(line.trim())) {
                        vote.getmVoteContents().add(new JiaXiaoPublishModel.VoteEntity.VoteContentEntity(line.trim()));
                    }
                }
                // Fewer than two non-blank options keeps the screen open and returns nothing.
                if (vote.getmVoteContents().size() < 2) {
                    showToast("请至少填写两个选项");
                    return;
                }
                String count = max.getText().toString().trim();
                int maxCount;
                try {
                    // An empty count means 1; otherwise the count is capped at the number of
                    // options, so 3 options with "5" gives 3.
                    maxCount = TextUtils.isEmpty(count) ? 1 : Math.min(Integer.parseInt(count), vote.getmVoteContents().size());
                } catch (NumberFormatException e) {
                    // the field takes digits only, so this is a number past int: every option
                    maxCount = vote.getmVoteContents().size();
                }
                vote.setmMaxCount(maxCount);
                setResult(RESULT_OK, new Intent().putExtra("entity", vote));
                finish();
            }
        });
    }
}
