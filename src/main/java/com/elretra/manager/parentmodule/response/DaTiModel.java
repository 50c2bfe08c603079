/*
 * Holds a lesson's answer details as two lists: the questions and the subject pictures. Each
 * question has server-filled text, keys, answers and marks, read through getters. Next to these
 * sit fields the screen fills in through setters: false_is_right, number, finish and optionLists,
 * the last reusing the option type of TiMuDetailModel.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** guiding_new/student/answer_details: the child's answers to a lesson and the pictures handed in. */
public class DaTiModel {
    /**
     * Null when the response omits questions. The getter returns this same list, so changes such
     * as setFalse_is_right are seen by every holder of the model.
     */
    private List<QuestionsEntity> questions;
    /** The pictures of the subjective answers. */
    private List<String> subject;

    public List<QuestionsEntity> getQuestions() {
        return questions;
    }

    public List<String> getSubject() {
        return subject;
    }

    public static class QuestionsEntity {
        private String uuid;
        private int type;
        /**
         * Sent as an integer; this class does not relate it to optionLists, which is filled
         * separately.
         */
        private int options;
        private String title;
        private String title_key;
        /** The child's answer. */
        private String answer;
        private String right_answer;
        private String parse;
        private String parse_key;
        /** "1" right, "0" wrong, "" not marked yet. */
        private String is_right;
        /** The self-marking mark ("1"/"0") sent by the child (set on the screen). */
        private String false_is_right;
        /**
         * 0 until it is set through setNumber or by deserialization.
         */
        private int number;
        private boolean finish;
        /**
         * Null until setOptionLists is called or the response supplies it, so callers must check
         * before iterating.
         */
        private List<TiMuDetailModel.ListEntity.OptionEntity> optionLists;

        public String getUuid() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getOptions() {
            return options;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_key() {
            return title_key;
        }

        public String getAnswer() {
            return answer;
        }

        public String getRight_answer() {
            return right_answer;
        }

        public String getParse() {
            return parse;
        }

        public String getParse_key() {
            return parse_key;
        }

        public String getIs_right() {
            return is_right;
        }

        public String getFalse_is_right() {
            return false_is_right;
        }

        public void setFalse_is_right(String false_is_right) {
            this.false_is_right = false_is_right;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public List<TiMuDetailModel.ListEntity.OptionEntity> getOptionLists() {
            return optionLists;
        }

        public void setOptionLists(List<TiMuDetailModel.ListEntity.OptionEntity> optionLists) {
            this.optionLists = optionLists;
        }
    }
}
