/*
 * Holds the questions of a set, each with its uuid, type, option count and answer from the
 * response, plus state set through setters: a display number, a finish flag and the list of
 * choices with their checked state. For a type-1 question the choices follow options, so options 4
 * means four letters A to D; a type-2 question uses the two choices named in OptionEntity's
 * comment.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** question/public/question_details: the questions to answer, with the choices the child makes. */
public class TiMuDetailModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String uuid;
        /** 1 choice, 2 true/false, other: subjective. */
        private int type;
        /** The number of choices of a type-1 question. */
        private int options;
        private String answer;
        /**
         * Given only through setNumber; it is not part of the response fields read by getters.
         */
        private int number;
        /**
         * Starts false and changes only through setFinish.
         */
        private boolean finish;
        /**
         * Null until setOptionLists is called, so code reading getOptionLists before that must
         * handle null.
         */
        private List<OptionEntity> optionLists;

        public String getUuid() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getOptions() {
            return options;
        }

        public String getAnswer() {
            return answer;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public List<OptionEntity> getOptionLists() {
            return optionLists;
        }

        public void setOptionLists(List<OptionEntity> optionLists) {
            this.optionLists = optionLists;
        }

        /** One choice (a letter, or "1"/"0" for true/false) and whether it is chosen. */
        public static class OptionEntity {
            private String option;
            /**
             * Mutable through setCheck, so a choice is toggled in place inside optionLists.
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
