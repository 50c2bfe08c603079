/*
 * One page of marking tasks with its own task_count field, which is not computed from list and
 * need not match its size. The cursor for the next request sits in a nested PagenationBean.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One page of paper-marking tasks (marking_new/manage/task_list_app) with the number still to finish. */
public class YuejuanListModel {
    private int task_count;
    private List<ListBean> list;
    /**
     * Unlike StuPracticeModel, which keeps last_id at its top level, this response nests it one
     * level down.
     */
    private PagenationBean pagenation;

    public int getTask_count() {
        return task_count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public PagenationBean getPagenation() {
        return pagenation;
    }

    public static class ListBean {
        private int marking_paper_id;
        private String marking_name;
        private String date;
        private int status;
        /**
         * A separate int from status; the class gives neither field named values.
         */
        private int is_suspend;

        public int getMarking_paper_id() {
            return marking_paper_id;
        }

        public String getMarking_name() {
            return marking_name;
        }

        public String getDate() {
            return date;
        }

        public int getStatus() {
            return status;
        }

        public int getIs_suspend() {
            return is_suspend;
        }
    }

    public static class PagenationBean {
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }
}
