package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The students of an exercise in a class (exercise_new/student_list) with their answer state: 0 not submitted, 1 waiting for marking, 2 marked, 3 correction waiting. */
public class LianxiStudentListModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int student_id;
        private String student_name;
        /**
         * An absent status reads 0, the same as not submitted, so a missing value shows that way.
         */
        private int status;

        public int getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public int getStatus() {
            return status;
        }
    }
}
