/*
 * Holds a lesson's error-book details: a creation time, a record key and the question list. Each
 * question keeps the right answer, the parse and the child's my_answer, along with a judge value,
 * a selected flag and an optional per-letter breakdown in answerLists. Calling changeNotClickState
 * and then setSelected(true) on one question leaves that question as the only one selected.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** lesson_new/error_book/details_app: a lesson's questions with the child's answers. */
public class ErrorDetailModel {
    private String create_time;
    private String record_key;
    private List<QuestionBean> question;

    public String getCreate_time() {
        return create_time;
    }

    public String getRecord_key() {
        return record_key;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    /** Clears the selected flag of every question. */
    public void changeNotClickState() {
        // When the response lacked the question list, the field is null and the reset returns
        // without throwing.
        if (question == null) return;
        for (QuestionBean bean : question) {
            bean.setSelected(false);
        }
    }

    public static class QuestionBean {
        private String title;
        private String title_key;
        private String answer;
        private String parse;
        private String my_answer;
        private int judge;
        /**
         * False after parsing unless the response sets it; changeNotClickState puts it back to
         * false on every question.
         */
        private boolean selected;
        /**
         * Null unless the response carries it or setAnswerLists is called.
         */
        private List<AnswerEntity> answerLists;

        public String getTitle() {
            return title;
        }

        public String getTitle_key() {
            return title_key;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getParse() {
            return parse;
        }

        public String getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(String my_answer) {
            this.my_answer = my_answer;
        }

        public int getJudge() {
            return judge;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<AnswerEntity> getAnswerLists() {
            return answerLists;
        }

        public void setAnswerLists(List<AnswerEntity> answerLists) {
            this.answerLists = answerLists;
        }

        /** One chosen letter of the child's answer and whether it is in the right answer. */
        public static class AnswerEntity {
            private String answer;
            /**
             * An int here, unlike the String is_right of the DaTiModel questions.
             */
            private int is_right;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getIs_right() {
                return is_right;
            }

            public void setIs_right(int is_right) {
                this.is_right = is_right;
            }
        }
    }
}
