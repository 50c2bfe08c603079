package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** Evaluation tasks (evaluate/task_list) or the evaluations of one task (evaluate/task_evaluate). */
public class EvaluateModel implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One class serves both lists, so fields the current list does not carry stay null.
     */
    public static class ListBean implements Serializable {
        /**
         * A String, not an int like the other ids.
         */
        private String task_id;
        private String title;
        /** The evaluator kinds of a task: letters T, P, M, S. */
        private String type;
        private String name;
        private String content;

        public String getTask_id() {
            return task_id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * May hold several letters, so test each with contains rather than equals.
         */
        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
