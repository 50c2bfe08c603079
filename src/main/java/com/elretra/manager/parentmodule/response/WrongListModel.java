/*
 * Holds one page of lessons, each with its id, title, creation time, wrong count and question
 * count. last_id sits at the top level here rather than inside a pagination object as in the other
 * paged models, and reads 0 when the response omits it.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** lesson_new/error_book/list_app: one row per lesson of the course, paged by last_id. */
public class WrongListModel {
    private int last_id;
    private List<ListBean> list;

    public int getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int lesson_id;
        private String title;
        private String create_time;
        private int error_count;
        private int question_count;

        public int getLesson_id() {
            return lesson_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getError_count() {
            return error_count;
        }

        public int getQuestion_count() {
            return question_count;
        }
    }
}
