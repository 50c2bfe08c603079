/*
 * A mutable row holder with a setter for every field. The outer class keeps one question's
 * numbering, text, score, answer, rate and type, plus two separate lists of per-student answers.
 * AnswerEntity and SubjectiveAnswerEntity have the same text and student fields but are different
 * classes, so each list only accepts its own type.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One question row of the classroom question statistics. */
public class QuestionTypeModel {
    /**
     * position is a plain int, 0 on a new instance; nothing here keeps it in step with the row's
     * place in any list.
     */
    private int position;
    /**
     * The b and s number strings are separate fields; nothing here builds one from the other.
     */
    private String bNumber;
    private String bTitle;
    private String sNumber;
    private String uuid;
    /**
     * False on a new instance; it is plain state with no effect on the other fields.
     */
    private boolean openState;
    private String body;
    private String analysis;
    /**
     * score and rate are strings kept as given; no percentage or number is computed from them
     * here.
     */
    private String score;
    /**
     * type is an int code; nothing here makes it decide which answer list is filled.
     */
    private int type;
    private String rate;
    private String answer;
    /**
     * optionNum reads 0 on a new instance and is not checked against answer or answerList.
     */
    private int optionNum;
    /**
     * wzdName is a plain string held as given.
     */
    private String wzdName;
    /**
     * Both lists start null and are replaced whole by their setters.
     */
    private List<AnswerEntity> answerList;
    private List<SubjectiveAnswerEntity> subjectAnswerList;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getbNumber() {
        return bNumber;
    }

    public void setbNumber(String bNumber) {
        this.bNumber = bNumber;
    }

    public String getbTitle() {
        return bTitle;
    }

    public void setbTitle(String bTitle) {
        this.bTitle = bTitle;
    }

    public String getsNumber() {
        return sNumber;
    }

    public void setsNumber(String sNumber) {
        this.sNumber = sNumber;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isOpenState() {
        return openState;
    }

    public void setOpenState(boolean openState) {
        this.openState = openState;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public String getWzdName() {
        return wzdName;
    }

    public void setWzdName(String wzdName) {
        this.wzdName = wzdName;
    }

    public List<AnswerEntity> getAnswerList() {
        return answerList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made through the caller's
     * reference show here.
     */
    public void setAnswerList(List<AnswerEntity> answerList) {
        this.answerList = answerList;
    }

    public List<SubjectiveAnswerEntity> getSubjectAnswerList() {
        return subjectAnswerList;
    }

    public void setSubjectAnswerList(List<SubjectiveAnswerEntity> subjectAnswerList) {
        this.subjectAnswerList = subjectAnswerList;
    }

    /**
     * One student's answer text for the question.
     */
    public static class AnswerEntity {
        private String text;
        private String student;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getStudent() {
            return student;
        }

        public void setStudent(String student) {
            this.student = student;
        }
    }

    /**
     * Same fields as AnswerEntity, but a separate type that only the subjective list holds.
     */
    public static class SubjectiveAnswerEntity {
        private String text;
        private String student;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getStudent() {
            return student;
        }

        public void setStudent(String student) {
            this.student = student;
        }
    }
}
