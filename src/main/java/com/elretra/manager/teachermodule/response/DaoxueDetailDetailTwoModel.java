/*
 * Holds library questions for a lesson. The question shape matches DaoxueDetailDetailsModel field
 * for field, but the classes are separate, so a change to one is not carried to the other.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The questions of a lesson from the library (guiding_new/library/curricula/question_list). */
public class DaoxueDetailDetailTwoModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /** 1 choice, 2 true/false (answer "0" false), other: subjective. */
        private int type;
        private String title;
        private String title_key;
        private String answer;
        private String parse;

        public int getType() {
            return type;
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

        public String getParse() {
            return parse;
        }
    }
}
