/*
 * Loads one exercise question by the uuid extra and shows its number, title and answer. When the
 * question has sub-questions, the callback attaches a SelectSubjectFragment over them and then
 * makes the confirm button visible. A confirm tap asks the fragment for its selected sub-question
 * and writes that sub-question's number and answer below the question. selectFragment is set and
 * the confirm button is made visible in the same branch only, so questions without sub-questions
 * leave selectFragment null.
 */
package com.elretra.manager.teachermodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.SelectSubjectFragment;
import com.elretra.manager.teachermodule.response.LianxiDetailNetModel;

/**
 * One question of an exercise (exercise_new/question_details by uuid): its number, text and
 * answer; a question with sub-questions lets the teacher pick one (SelectSubjectFragment) and
 * shows its answer.
 */
public class CheckSubjectDetailActivity extends BaseActivity {
    private TextView questionText;
    private TextView selectedText;
    private SelectSubjectFragment selectFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_check_subject;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("第" + getIntent().getStringExtra("number") + "题");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questionText = findView(R.id.check_subject_question);
        selectedText = findView(R.id.check_subject_selected);
        findView(R.id.check_subject_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on selectFragment having been created in initData's callback, which is
                // the same branch that makes this button visible.
                LianxiDetailNetModel.QuestionEntity.ListEntity.ChildEntity child = selectFragment.getSelectedChild();
                selectedText.setText("第" + child.getNumber() + "小题 答案: " + child.getAnswer());
            }
        });
    }

    @Override
    protected void initData() {
        HttpUtils2.request(this, "exercise_new/question_details")
                .addHeader("k12av", "1.1")
                .addParams("uuid", getIntent().getStringExtra("uuid"))
                .build()
                .execute(new ResponseCallback<BaseModel<LianxiDetailNetModel.QuestionEntity.ListEntity>>() {
                    @Override
                    public void onSuccess(BaseModel<LianxiDetailNetModel.QuestionEntity.ListEntity> model) {
                        LianxiDetailNetModel.QuestionEntity.ListEntity question = model.getData();
                        // A question with number 3, title T and answer B shows as "3. T", then a
                        // new line with "答案: B".
                        questionText.setText(question.getNumber() + ". " + question.getTitle() + "\n答案: " + question.getAnswer());
                        if (question.getChild() != null && !question.getChild().isEmpty()) {
                            selectFragment = SelectSubjectFragment.newInstance(question.getChild());
                            // commitNow attaches the fragment synchronously, so it is in place
                            // before the next line shows the confirm button.
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.check_subject_container, selectFragment).commitNow();
                            findView(R.id.check_subject_confirm).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // Failure and no data both put the server message where the question text
                        // would be.
                        questionText.setText(ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        questionText.setText(ret.getMsg());
                    }
                });
    }
}
