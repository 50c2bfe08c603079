/*
 * Holds the topic rows as read-only fields, with ids of mixed type: special_id is an int, while
 * course and class ids are strings.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The teacher's guided-study topics, one row per class (guiding_new/guiding/special_list). */
public class DaoXueCenterModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int special_id;
        private String name;
        /**
         * Being strings, these ids need parsing before any numeric comparison or any match against
         * int-keyed models such as GradeClassModel.
         */
        private String course_id;
        private String course_name;
        private String class_id;
        private String class_name;
        /**
         * Number of lessons in the topic as received; 0 when absent.
         */
        private int curricula_count;

        public int getSpecial_id() {
            return special_id;
        }

        public String getName() {
            return name;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public int getCurricula_count() {
            return curricula_count;
        }
    }
}
