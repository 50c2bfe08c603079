/*
 * Routes by type_id. Type 0, which is also the default when the extra is missing, forwards
 * exercise_id to LianxiNewDetailActivity and closes this page. Any other type loads the exam's
 * wrong questions from student_error_book_details. The response drives the MultiStateView, and on
 * success showQuestions binds each question into the list, rendering the HTML with one shared
 * image getter.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.ErrorDetailModel;
import com.elretra.manager.parentmodule.utils.HtmlImageGetter;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.List;

/**
 * Correcting (订正) the wrong questions of an exercise (type_id 0) or an exam (type_id 1) of the
 * wrong-question books. An exercise is corrected in its own detail page, so type 0 goes on to the
 * exercise detail; an exam shows its wrong questions from the server (exam_paper_id), each with
 * the child's answer, the answer and the analysis. Extras: type_id, title, exercise_id.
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
        // A missing type_id reads as 0, so such an intent is handled as an exercise.
        if (getIntent().getIntExtra("type_id", 0) == 0) {
            ARouter.getInstance().build("/parent/LianxiNewDetailActivity")
                    .withString("exercise_id", getIntent().getStringExtra("exercise_id"))
                    .navigation(this);
            // Finishing right after navigating keeps this page out of the back stack, so Back from
            // the detail returns to the caller.
            finish();
            // Returning here skips the exam request, which only applies to type 1.
            return;
        }
        final MultiStateView stateView = findView(R.id.multiStateView);
        // The exercise_id extra holds the exam's paper id for exams and is sent as exam_paper_id.
        HttpUtils2.request(this, "exam_new/toc/student_error_book_details")
                .with(this)
                .addParams("exam_paper_id", getIntent().getStringExtra("exercise_id"))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ErrorDetailModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ErrorDetailModel> model) {
                        // Switches to content before binding the list, so the RecyclerView is
                        // visible when its rows arrive.
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        showQuestions(model.getData().getQuestion());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // The empty state shows the wrong-question-book icon from the string
                        // resources together with "暂无错题".
                        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
                        stateView.setEmptyMsg("暂无错题");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }

    private void showQuestions(final List<ErrorDetailModel.QuestionBean> questions) {
        // One image getter is shared by every row's title and analysis HTML.
        final HtmlImageGetter imageGetter = new HtmlImageGetter(this);
        RecyclerView list = findView(R.id.rlvDetail);
        ParentUtils.setupLinearList(this, list);
        // The adapter reads the list returned by the server directly; this page never changes that
        // list.
        list.setAdapter(new NormalAdapter<ErrorDetailModel.QuestionBean>(questions, R.layout.p_item_error_revise) {
            @Override
            protected void convert(BaseViewHolder holder, int position) {
                // Rows are numbered from 1, so position 0 shows "1. " before its title. An empty
                // or null analysis shows "暂无解析" instead of the HTML.
                ErrorDetailModel.QuestionBean question = questions.get(position);
                ((TextView) holder.getView(R.id.tvTitle)).setText(TextUtils.concat((position + 1) + ". ", Html.fromHtml(question.getTitle(), imageGetter, null)));
                ((TextView) holder.getView(R.id.tvMyAnswer)).setText("[我的答案] " + answer(question.getMy_answer()));
                ((TextView) holder.getView(R.id.tvAnswer)).setText("[答案] " + answer(question.getAnswer()));
                ((TextView) holder.getView(R.id.tvAnalyze)).setText(TextUtils.isEmpty(question.getParse()) ? "暂无解析"
                        : TextUtils.concat("[解析] ", Html.fromHtml(question.getParse(), imageGetter, null)));
            }
        });
    }

    /** Answers "0" and "1" (a true/false question) read × and √, as in the lessons' book. */
    private static String answer(String answer) {
        // For example, "0" gives "×" and "1" gives "√", while "A" or "12" are returned unchanged.
        return "0".equals(answer) ? "×" : "1".equals(answer) ? "√" : answer;
    }
}
