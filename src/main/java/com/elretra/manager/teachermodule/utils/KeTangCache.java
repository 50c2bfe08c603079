/*
 * Process-wide singleton holding one shared question list. One screen stores the list with
 * setQuestionList, and the detail screen reads the same object back with no copy made.
 */
package com.elretra.manager.teachermodule.utils;

import com.elretra.manager.teachermodule.response.QuestionTypeModel;

import java.util.ArrayList;
import java.util.List;

/** Holds the classroom question statistics last built, for the question detail screen. */
public class KeTangCache {
    private static final KeTangCache INSTANCE = new KeTangCache();
    /**
     * Starts as an empty list, but the setter accepts null, so a reader can still get null after a
     * set.
     */
    private List<QuestionTypeModel> questionList = new ArrayList<>();

    public static KeTangCache getInstance() {
        return INSTANCE;
    }

    public List<QuestionTypeModel> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionTypeModel> questionList) {
        this.questionList = questionList;
    }
}
