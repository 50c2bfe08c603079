package com.elretra.manager.parentmodule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.R;

/**
 * Review (复习) of a course's classroom wrong questions: the child picks how many questions
 * (limit), from which time (range, in days; 0 = all) and which questions (type 1 = the wrong ones,
 * 2 = all), then starts the practice (ReviewTiMuActivity). Extras: course_id, course_name.
 */
public class WrongReviseActivity extends BaseActivity {
    private RadioGroup limitGroup;
    private RadioGroup rangeGroup;
    private RadioGroup typeGroup;

    @Override
    public int getLayoutId() {
        return R.layout.p_activity_wrong_revise;
    }

    @Override
    public void initView() {
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("course_name") + "复习");
        limitGroup = findView(R.id.revise_limit);
        rangeGroup = findView(R.id.revise_range);
        typeGroup = findView(R.id.revise_type);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.revise_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WrongReviseActivity.this, ReviewTiMuActivity.class);
                // course_id is passed on as the String it arrived as.
                intent.putExtra("course_id", getIntent().getStringExtra("course_id"));
                intent.putExtra("course_name", getIntent().getStringExtra("course_name"));
                // The three choices go as the strings held in the tags of the checked buttons.
                intent.putExtra("limit", checkedTag(limitGroup));
                intent.putExtra("range", checkedTag(rangeGroup));
                intent.putExtra("type", checkedTag(typeGroup));
                startActivity(intent);
            }
        });
    }

    /** The value of the group's checked button, kept in its tag. */
    private String checkedTag(RadioGroup group) {
        // With no button checked, the id is -1, so each group must keep one button checked. A tag
        // of 10 goes as "10", and a missing tag goes as "null".
        return String.valueOf(findView(group.getCheckedRadioButtonId()).getTag());
    }
}
