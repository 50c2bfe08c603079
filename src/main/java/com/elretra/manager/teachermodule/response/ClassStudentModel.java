/*
 * Holds the students of all the teacher's classes in one flat list, each tagged with its class
 * name.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The students of the teacher's classes (school_public/class_students). */
public class ClassStudentModel {
    private List<StudentBean> list;

    public List<StudentBean> getList() {
        return list;
    }

    public static class StudentBean {
        private int student_id;
        private String name;
        /**
         * Any grouping by class has to use this name, because no class id is kept per student.
         */
        private String class_name;

        public int getStudent_id() {
            return student_id;
        }

        public String getName() {
            return name;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
