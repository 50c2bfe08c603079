/*
 * Holds a student's school years as a list of entries, each with a grade id, a term id and a
 * display name.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The school years of a student's file, newest first (record/grade_option). */
public class GradeOptionModel {
    /**
     * Only the entries implement Serializable, so a single year can be passed on but this outer
     * model cannot.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int grade_id;
        private int term_id;
        private String name;

        public int getGrade_id() {
            return grade_id;
        }

        public int getTerm_id() {
            return term_id;
        }

        public String getName() {
            return name;
        }
    }
}
