/*
 * Holds one page of papers with wrong answers, each with its id, name, date, wrong count and total
 * count, plus a pagination object whose last_id serves as the cursor for the next page. The share
 * of wrong answers follows from err_num and total_num; for example 3 of 20 gives 15 percent, and a
 * total_num of 0 must be guarded before dividing.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** exam_new/toc/student_error_book_list: exams or quizzes with wrong answers, paged by last_id. */
public class WrongKaoshiModel {
    private List<ListBean> list;
    private Pagenation pagenation;

    public List<ListBean> getList() {
        return list;
    }

    public Pagenation getPagenation() {
        return pagenation;
    }

    public static class Pagenation {
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }

    public static class ListBean {
        private String exam_paper_id;
        private String name;
        private long date;
        private int err_num;
        private int total_num;

        public String getExam_paper_id() {
            return exam_paper_id;
        }

        public String getName() {
            return name;
        }

        public long getDate() {
            return date;
        }

        public int getErr_num() {
            return err_num;
        }

        public int getTotal_num() {
            return total_num;
        }
    }
}
