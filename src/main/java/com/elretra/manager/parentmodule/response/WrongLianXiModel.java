/*
 * Holds one page of exercises with wrong answers, each with its id, content text, creation time
 * and wrong count, plus a pagination object carrying page and total as ints. Unlike the last_id
 * models, the next page is asked for by number, so a page of 1 is followed by page 2; any field
 * left out reads as null or 0.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** exercise/errorbook_list: the child's exercises with wrong answers, paged by page number. */
public class WrongLianXiModel {
    private List<ListEntity> list;
    private Pagenation pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public Pagenation getPagenation() {
        return pagenation;
    }

    public static class Pagenation {
        private int page;
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class ListEntity {
        private String exercise_id;
        private String content;
        private long created;
        private int err_number;

        public String getExercise_id() {
            return exercise_id;
        }

        public String getContent() {
            return content;
        }

        public long getCreated() {
            return created;
        }

        public int getErr_number() {
            return err_number;
        }
    }
}
