/*
 * Holds the question side of an S-P analysis as a list of read-only entries, each with an area
 * name and three counts.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** S-P question analysis of a lesson (lesson_new/sp_question_analysis). */
public class KetangStuModel {
    private List<QuestionsEntity> questions;

    public List<QuestionsEntity> getQuestions() {
        return questions;
    }

    public static class QuestionsEntity {
        private String uuid;
        private String cpj_area_name;
        /**
         * right_count, error_count and waiver_count are separate ints; nothing here totals them or
         * checks them against a class size.
         */
        private int right_count;
        private int error_count;
        private int waiver_count;

        public String getUuid() {
            return uuid;
        }

        public String getCpj_area_name() {
            return cpj_area_name;
        }

        public int getRight_count() {
            return right_count;
        }

        public int getError_count() {
            return error_count;
        }

        public int getWaiver_count() {
            return waiver_count;
        }
    }
}
