/*
 * Holds the teacher's grades, each with its classes, as a two-level read-only tree. ClassBean is
 * nested in the outer class rather than in GradeBean, so it can be named on its own.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The grades and classes the teacher has rights to (school_public/grade_class_power_merge). */
public class GradeClassModel implements Serializable {
    private List<GradeBean> list;

    public List<GradeBean> getList() {
        return list;
    }

    public static class GradeBean implements Serializable {
        /**
         * Both ids here are ints, unlike the string class ids of some other models, so matching
         * across them needs conversion.
         */
        private int grade_id;
        private String grade_name;
        private List<ClassBean> class_list;

        public int getGrade_id() {
            return grade_id;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public List<ClassBean> getClass_list() {
            return class_list;
        }
    }

    public static class ClassBean implements Serializable {
        private int class_id;
        private String class_name;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
