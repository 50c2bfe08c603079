package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The teacher's classes for the growth-record student picker (activity/class_course_list). */
public class CZJLClassListModel {
    private List<ClassListEntity> class_list;

    public List<ClassListEntity> getClass_list() {
        return class_list;
    }

    public static class ClassListEntity {
        /**
         * class_id is a String here but an int in ClassCardObjectModel, so compare ids as text.
         */
        private String class_id;
        private String class_name;
        private int is_xuanxiu;
        /** The picked student ids of this class, comma-separated (set on the phone). */
        private String stu_id;

        public String getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public int getIs_xuanxiu() {
            return is_xuanxiu;
        }

        public String getStu_id() {
            return stu_id;
        }

        /**
         * Writable so the picker can store its choice on the class it came from.
         */
        public void setStu_id(String stu_id) {
            this.stu_id = stu_id;
        }
    }
}
