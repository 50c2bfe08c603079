/*
 * Holds the roster of one class as a list of student id and name pairs.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The students of one class (activity/class_student_list). */
public class CZJLStudentModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /**
         * An int here, while CZJLClassListModel keeps picked ids as one comma-separated string.
         */
        private int student_id;
        private String name;

        public int getStudent_id() {
            return student_id;
        }

        public String getName() {
            return name;
        }
    }
}
