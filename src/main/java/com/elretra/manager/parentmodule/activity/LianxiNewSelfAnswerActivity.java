package com.elretra.manager.parentmodule.activity;

/**
 * Self-marking (自批) of an exercise: the child's answer sheet, to be checked against the answers
 * by the child. Extras: question_type, exercise_id.
 */
public class LianxiNewSelfAnswerActivity extends LianxiNewAnswerSheetActivity {

    /**
     * Only the title differs from the answer sheet. Loading and marks come from
     * LianxiNewAnswerSheetActivity.
     */
    @Override
    protected String getSheetTitle() {
        return "自批";
    }
}
