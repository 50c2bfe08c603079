/*
 * Fetches the logged-in student's answers to one exercise from exercise_new/my_answers and lists
 * each answer item as one text row. Each row holds the item's number, the student's answer and a
 * mark word. getSheetTitle is a hook that subclasses override to change only the top bar title,
 * while the loading and layout stay shared. The multi-state view switches to content before the
 * rows are added, to empty when there is no data and to error on failure.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.LianxiMyAnswerModel;

/**
 * The child's answer sheet (我的作答卷) of an exercise: each answer item with the child's answer and
 * its mark (正确 / 错误 / 待批阅). Extras: question_type, exercise_id.
 */
public class LianxiNewAnswerSheetActivity extends BaseActivity {
    private MultiStateView stateView;
    private LinearLayout sheet;

    @Override
    public int getLayoutId() {
        return R.layout.p_activity_lianxi_sheet;
    }

    @Override
    public void initView() {
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText(getSheetTitle());
        stateView = findView(R.id.multiStateView);
        sheet = findView(R.id.lx_sheet_list);
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subclasses return their own title here.
     */
    protected String getSheetTitle() {
        return "我的作答卷";
    }

    @Override
    public void initData() {
        HttpUtils2.get(this, "exercise_new/my_answers").with(this).addHeader("k12av", "1.1")
                .addParams("student_id", String.valueOf(UserManager.getInstance().getUserInfo(this).getDetails().getStudent_id()))
                .addParams("exercise_id", getIntent().getStringExtra("exercise_id"))
                .addParams("is_student", "1")
                .build()
                .execute(new ResponseCallback<BaseModel<LianxiMyAnswerModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianxiMyAnswerModel> model) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        for (LianxiMyAnswerModel.QuestionBean question : model.getData().getQuestion()) {
                            for (LianxiMyAnswerModel.DetailsBean item : question.getDetails()) {
                                TextView row = new TextView(LianxiNewAnswerSheetActivity.this);
                                // Each row joins 第N题, the answer and the mark with two spaces; for
                                // example, item 4 answered B with is_right 1 shows 第4题  B  错误.
                                row.setText("第" + item.getNumber() + "题  " + item.getMy_answer() + "  " + mark(item.getIs_right()));
                                sheet.addView(row);
                            }
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }

    /** "3" right, "2" half right, "1" wrong, else not marked yet. */
    private static String mark(String isRight) {
        // Because each comparison starts from the literal, a null is_right falls through to 待批阅
        // instead of throwing.
        return "3".equals(isRight) ? "正确" : "2".equals(isRight) ? "半对" : "1".equals(isRight) ? "错误" : "待批阅";
    }
}
