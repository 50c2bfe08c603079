/*
 * Shows, as plain text, the question of the classroom statistics at the "position" extra. It takes
 * the question from the list KeTangCache holds, so that cache must already be filled by the
 * caller. For a matching question it writes the number and body, the answer and the rate, then one
 * line per answer choice. For subjective questions it also adds one line per mark group, each line
 * being the answer text followed by its students.
 */
package com.elretra.manager.teachermodule.activity;

import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.QuestionTypeModel;
import com.elretra.manager.teachermodule.utils.KeTangCache;

/**
 * One question of the classroom statistics (extra position, its place in the statistics that
 * KeTangCache holds): its text, answer, rate and the students of each answer.
 */
public class KeTangFenXiTiMuTongJiDetailActivity extends BaseActivity {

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
        // Defaults to 0. Every cached question whose getPosition equals it is written, so no match
        // leaves the text empty.
        int position = getIntent().getIntExtra("position", 0);
        // Picks the label of the rate: 得分率 when true, 正确率 otherwise, for example "正确率: 80%".
        boolean hasScore = getIntent().getBooleanExtra("isHasScore", false);
        StringBuilder text = new StringBuilder();
        for (QuestionTypeModel question : KeTangCache.getInstance().getQuestionList()) {
            if (question.getPosition() != position) {
                continue;
            }
            // A null body is written as an empty string, so the line reads just "3. " for question
            // 3.
            text.append(question.getsNumber()).append(". ").append(question.getBody() == null ? "" : question.getBody());
            text.append("\n答案: ").append(question.getAnswer());
            text.append("\n").append(hasScore ? "得分率: " : "正确率: ").append(question.getRate()).append("%");
            for (QuestionTypeModel.AnswerEntity answer : question.getAnswerList()) {
                text.append("\n").append(answer.getText()).append(": ").append(answer.getStudent());
            }
            // a subjective question's students grouped by their mark (objective questions have none)
            if (question.getSubjectAnswerList() != null) {
                for (QuestionTypeModel.SubjectiveAnswerEntity answer : question.getSubjectAnswerList()) {
                    text.append("\n").append(answer.getText()).append(": ").append(answer.getStudent());
                }
            }
        }
        TextView textView = findView(R.id.t_host_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }
}
