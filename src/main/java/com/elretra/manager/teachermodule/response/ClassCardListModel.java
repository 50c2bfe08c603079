/*
 * Holds one page of announcements and a paging block whose type is shared with JiaXiaoListModel.
 * The page and each announcement implement Serializable, so either can be written out whole,
 * provided the shared paging type supports it too. Every field is read-only from outside.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** A page of class-card announcements (classcard/notice/list). */
public class ClassCardListModel implements Serializable {
    private List<ListBean> list;
    private JiaXiaoListModel.Pagenation pagenation;

    public List<ListBean> getList() {
        return list;
    }

    public JiaXiaoListModel.Pagenation getPagenation() {
        return pagenation;
    }

    /**
     * One announcement: teacher, title, target classes, display period (start and end "0" =
     * always shown), picture key of a picture announcement, and power 1 when it may be deleted.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String title;
        private String content;
        private String teacher_name;
        private String avatar;
        /**
         * Names of the target classes as plain strings; null when absent.
         */
        private List<String> object;
        /**
         * Start and end are strings, not numbers, so the always-shown case is a test for the text
         * "0", not for zero.
         */
        private String start_time;
        private String end_time;
        private String pic_key;
        /**
         * Stays at the int default 0 when missing, which is not the deletable value 1.
         */
        private int power;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<String> getObject() {
            return object;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPic_key() {
            return pic_key;
        }

        public int getPower() {
            return power;
        }
    }
}
