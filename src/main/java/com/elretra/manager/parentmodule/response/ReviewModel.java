/*
 * Holds the picked questions and the state built around them. Each ListBean mixes response fields
 * (title, answer, parse, option count, is_right) with fields that have setters: a selected flag,
 * the option letters with their checked state, and the chosen letters with their rightness.
 * changeNotClickState clears every selected flag, so calling it before setSelected(true) on one
 * question leaves exactly that question selected.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** lesson_new/error_book/review_question_app: the wrong questions picked for a review. */
public class ReviewModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** Clears the selected flag of every question. */
    public void changeNotClickState() {
        // A null list, as when the response has none, makes the reset a no-op instead of a
        // NullPointerException.
        if (list == null) return;
        for (ListBean bean : list) {
            bean.setSelected(false);
        }
    }

    public static class ListBean {
        private String title;
        private String answer;
        private String parse;
        private int option;
        /**
         * A String flag settable through setIs_right, unlike MyAnswerEntity.isRight, which is an
         * int; compare each with the matching type.
         */
        private String is_right;
        private boolean selected;
        /**
         * Filled through setOptionLists; by the option count rule above, a question with option 4
         * would hold the letters A to D.
         */
        private List<OptionEntity> optionLists;
        /**
         * One MyAnswerEntity per chosen letter, so a question answered with A and C holds two
         * entries.
         */
        private List<MyAnswerEntity> myAnswerLists;

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }

        public String getParse() {
            return parse;
        }

        /** The number of options (letters from A) the question has. */
        public int getOption() {
            return option;
        }

        public String getIs_right() {
            return is_right;
        }

        public void setIs_right(String is_right) {
            this.is_right = is_right;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<OptionEntity> getOptionLists() {
            return optionLists;
        }

        public void setOptionLists(List<OptionEntity> optionLists) {
            this.optionLists = optionLists;
        }

        public List<MyAnswerEntity> getMyAnswerLists() {
            return myAnswerLists;
        }

        public void setMyAnswerLists(List<MyAnswerEntity> myAnswerLists) {
            this.myAnswerLists = myAnswerLists;
        }

        /** One chosen letter and whether it is in the right answer. */
        public static class MyAnswerEntity {
            private String answer;
            /**
             * An int per chosen letter, independent of the question-level is_right String.
             */
            private int isRight;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getIsRight() {
                return isRight;
            }

            public void setIsRight(int isRight) {
                this.isRight = isRight;
            }
        }

        /** An option letter and whether the child has checked it. */
        public static class OptionEntity {
            private String option;
            /**
             * Mutable through setCheck, so a letter is toggled on the entity the list already
             * holds without rebuilding the list.
             */
            private boolean check;

            public OptionEntity(String option, boolean check) {
                this.option = option;
                this.check = check;
            }

            public String getOption() {
                return option;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
