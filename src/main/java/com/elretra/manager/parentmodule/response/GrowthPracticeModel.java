/*
 * Holds a page of practice records plus summary counts: the total count, finish, recommend, and
 * last_id for the next page. Each record gives a title, an is_recommend value, a subclass name, a
 * teacher name and a created string. Every field is getter-only and both classes are Serializable.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** A page of the student's practice records (record/activity) with the summary counts. */
public class GrowthPracticeModel implements Serializable {
    private int count;
    private int finish;
    private int recommend;
    /**
     * Unlike GrowthListModel, the cursor sits at the top level rather than inside a pagenation
     * object.
     */
    private int last_id;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public int getFinish() {
        return finish;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String title;
        private int is_recommend;
        private String subclass_name;
        private String teacher_name;
        private String created;

        public String getTitle() {
            return title;
        }

        public int getIs_recommend() {
            return is_recommend;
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
