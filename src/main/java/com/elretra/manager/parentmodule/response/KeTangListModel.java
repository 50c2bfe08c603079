/*
 * Holds a page of the child's lessons together with a Pagenation object whose last_id is the
 * cursor. Each lesson gives its id, title, error and question counts, a long create_time and a
 * record_key. Everything is getter-only and Serializable.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** lesson_new/student_lesson_list: the child's lessons of a course, newest first, paged by last_id. */
public class KeTangListModel implements Serializable {
    private List<ListEntity> list;
    /**
     * Null if the response lacks it.
     */
    private Pagenation pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public Pagenation getPagenation() {
        return pagenation;
    }

    public static class Pagenation implements Serializable {
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }

    public static class ListEntity implements Serializable {
        private int lesson_id;
        private String title;
        /**
         * Sent separately from question_count; a ratio such as 3 wrong out of 10 has to be built
         * by the caller from both values.
         */
        private int error_count;
        private int question_count;
        private long create_time;
        /** The micro-lesson recording's file key, "" when the lesson has none. */
        private String record_key;

        public int getLesson_id() {
            return lesson_id;
        }

        public String getTitle() {
            return title;
        }

        public int getError_count() {
            return error_count;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getRecord_key() {
            return record_key;
        }
    }
}
