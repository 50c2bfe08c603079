/*
 * Carries an exercise's answer sheet as read-only data: a top-level status, then questions, each
 * holding its answer items with the item id, number, text answer, voice key and size, an
 * evaluation flag and the marking result. All three classes implement Serializable, so a whole
 * sheet with its nested beans can be serialized together. There are only getters, and a field the
 * response leaves out reads as 0 for the int fields and null for the others.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** exercise_new/my_answers: the child's answer sheet of an exercise. */
public class LianxiMyAnswerModel implements Serializable {
    private int status;
    /**
     * Null rather than empty when the response has no question list, so iterate only after a null
     * check.
     */
    private List<QuestionBean> question;

    public int getStatus() {
        return status;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    public static class QuestionBean implements Serializable {
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }
    }

    /** One answer item of a question. */
    public static class DetailsBean implements Serializable {
        private int question_item_id;
        private String number;
        private String voice_key;
        /**
         * Kept as a String here, while LianxiPutModel takes voice_size as an int, so a value
         * copied from a sheet into a new answer item has to be parsed first.
         */
        private String voice_size;
        private String if_evaluate;
        private String my_answer;
        /** "0" not marked yet, "1" wrong, "2" half right, "3" right. */
        private String is_right;

        public int getQuestion_item_id() {
            return question_item_id;
        }

        public String getNumber() {
            return number;
        }

        public String getVoice_key() {
            return voice_key;
        }

        public String getVoice_size() {
            return voice_size;
        }

        public String getIf_evaluate() {
            return if_evaluate;
        }

        public String getMy_answer() {
            return my_answer;
        }

        public String getIs_right() {
            return is_right;
        }
    }
}
