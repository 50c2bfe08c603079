/*
 * Carries the child's activity list. Fields have getters only, so entries get their values solely
 * by deserialization. Each entry pairs an activity id and a class id with a comment_index_id, a
 * title and a type name, and both classes are Serializable.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The child's school activities (activity/student_activity_list). */
public class ActiveListModel implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int activity_id;
        private int class_id;
        private int comment_index_id;
        private String title;
        private String type_name;

        public int getActivity_id() {
            return activity_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getComment_index_id() {
            return comment_index_id;
        }

        public String getTitle() {
            return title;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
