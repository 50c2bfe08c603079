/*
 * Holds a two-level list: each term_id entry carries its semesters, and each semester has its
 * number, display name and a visible flag. All classes are Serializable and expose only getters.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The school years (学年) of a grade with their semesters (record/archives_diathesis/term_list). */
public class StudentXueNian implements Serializable {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int term_id;
        /**
         * Null when a term comes without a semester list; iterate after a null check.
         */
        private List<SemesterEntity> semester_list;

        public int getTerm_id() {
            return term_id;
        }

        public List<SemesterEntity> getSemester_list() {
            return semester_list;
        }
    }

    public static class SemesterEntity implements Serializable {
        private int semester;
        private String semester_name;
        private int visible;

        public int getSemester() {
            return semester;
        }

        public String getSemester_name() {
            return semester_name;
        }

        public int getVisible() {
            return visible;
        }
    }
}
