/*
 * A read-only page: the outer class carries the cursor and the list counts, ListBean is one
 * exercise, and DetailsBean is one per-status tally inside an exercise. Only DetailsBean has
 * setters, so the tallies are the one part a caller can adjust in place. The getters hand back the
 * stored lists, not copies.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** One page of exercise_new/list: the exercises, the counts of the two lists (0: class exercises, 1: my exercises) and the paging cursor (-1 at the end). */
public class LianxiStateModel {
    /**
     * A plain int, so an unfilled last_id reads 0, not the end value -1.
     */
    private int last_id;
    private List<ListBean> list;
    /**
     * Stays null unless filled, so a caller that reads an entry by index checks for null and for
     * size first.
     */
    private List<ListCountBean> list_count;

    public int getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<ListCountBean> getList_count() {
        return list_count;
    }

    public static class ListBean {
        private int exercise_id;
        private int group_id;
        private int type;
        private int status;
        private String content;
        private String course_name;
        private String teacher_name;
        private String grade_name;
        /**
         * Named object as received: a plain string, unrelated to java.lang.Object.
         */
        private String object;
        /**
         * Start and end times are kept as the raw strings; nothing here parses them or checks
         * their order.
         */
        private String start_time;
        private String end_time;
        /**
         * Integer counts read 0 when unfilled, which cannot be told apart from a real zero.
         */
        private int question_num;
        private int answer_show;
        private List<DetailsBean> details;

        public int getExercise_id() {
            return exercise_id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public String getObject() {
            return object;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getQuestion_num() {
            return question_num;
        }

        public int getAnswer_show() {
            return answer_show;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * Unlike its enclosing classes, this tally is mutable, so status, count, name and total
         * can be changed after parsing.
         */
        public static class DetailsBean {
            private int status;
            private int count;
            private String name;
            /**
             * count and total are independent; nothing here keeps count at or below total or
             * derives a ratio from them.
             */
            private int total;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }

    /**
     * One named count with no setters, so it stays as parsed.
     */
    public static class ListCountBean {
        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
