package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The teacher's classes as tabs of the growth-record feed (micro_blog_new/list_app_new). */
public class ChengZhangJiLuTabModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String class_id;
        private String grade_id;
        private String name;
        /** "1" when the teacher heads the class, "" otherwise. */
        private String head_teacher;

        public String getClass_id() {
            return class_id;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getName() {
            return name;
        }

        /**
         * A String, so test with "1".equals(...); Integer.parseInt("") throws
         * NumberFormatException.
         */
        public String getHead_teacher() {
            return head_teacher;
        }
    }
}
