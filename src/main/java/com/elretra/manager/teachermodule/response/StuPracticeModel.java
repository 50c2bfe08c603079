package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A student's comprehensive practice records of a school year (record/activity). */
public class StuPracticeModel {
    /**
     * Only the response fills this. With no list in the response it stays null, not empty.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String subclass_name;
        private String teacher_name;
        private String created;

        public String getTitle() {
            return title;
        }

        public String getSubclass_name() {
            return subclass_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getCreated() {
            return created;
        }
    }
}
