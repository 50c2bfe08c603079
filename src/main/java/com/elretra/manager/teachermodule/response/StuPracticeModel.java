package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A student's comprehensive practice records of a school year (record/activity). */
public class StuPracticeModel {
    private List<ListBean> list;
    /** The id to ask below for the next page; -1 after the last. */
    private int last_id;

    public List<ListBean> getList() {
        return list;
    }

    public int getLast_id() {
        return last_id;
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
