package com.elretra.manager.parentmodule.activity;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;

/**
 * Correcting (订正) the wrong questions of an exercise (type_id 0) or an exam (type_id 1) of the
 * wrong-question books. An exercise is corrected in its own detail page, so type 0 goes on to the
 * exercise detail; an exam has no correction here and shows its title only. Extras: type_id,
 * title, exercise_id.
 */
public class ErrorLianXiReviseActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.p_activity_error_revise;
    }

    @Override
    public void initView() {
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText(getIntent().getStringExtra("title"));
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().getIntExtra("type_id", 0) == 0) {
            ARouter.getInstance().build("/parent/LianxiNewDetailActivity")
                    .withString("exercise_id", getIntent().getStringExtra("exercise_id"))
                    .navigation(this);
            finish();
            return;
        }
        MultiStateView stateView = findView(R.id.multiStateView);
        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
        stateView.setEmptyMsg("请在电脑端查看考试订正");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }
}
