package com.elretra.manager.parentmodule.activity;

import android.view.View;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.fragment.ErrorBenShowFragment;

/**
 * The wrong-question book of one lesson (错题本): hosts the lesson's ErrorBenShowFragment, which
 * sets the title once the lesson is loaded. Extras: lesson_id, function_name, course_name,
 * source_uuid.
 */
public class ErrorBenActivity extends BaseActivity {
    /** The fragment's type: the lesson's wrong questions. */
    static final String TYPE_WRONG = "1";
    private MarqueeTextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.p_activity_error_ben;
    }

    @Override
    public void initView() {
        titleText = findView(R.id.normal_topbar_title);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The first title is function_name; setTitleText replaces it once the fragment has loaded
        // the lesson.
        titleText.setText(getIntent().getStringExtra("function_name"));
        // After recreation the fragment manager restores the fragment itself, and adding again
        // would stack a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ErrorBenShowFragment.newInstance(TYPE_WRONG,
                            getIntent().getStringExtra("lesson_id"), getIntent().getStringExtra("course_name")))
                    .commit();
        }
    }

    /**
     * titleText is set in initView, so this works only after that.
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }
}
