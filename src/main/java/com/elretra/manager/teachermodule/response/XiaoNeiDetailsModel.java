/*
 * Serializable detail of one notice, nested three levels deep: the notice itself, an UnreadEntity
 * with a total and letter groups, and each group's DetailEntity teachers. A screen can list unread
 * teachers under letter headers from this structure. The total is stored apart from the lists, and
 * nothing ties the two together.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/**
 * One school notice (noticet/info): its text and pictures, whether the teacher may edit it (power
 * 1), and the teachers who have not read it, by letter.
 */
public class XiaoNeiDetailsModel implements Serializable {
    private int noticet_id;
    private String teacher_name;
    private long create_time;
    private String content;
    /**
     * A list of picture entries, unlike the single picture string of a row in the list response;
     * null if never set.
     */
    private List<String> pictures;
    private int power;
    /**
     * May be null, and then there is neither a count nor a list to read.
     */
    private UnreadEntity unread;

    public int getNoticet_id() {
        return noticet_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public int getPower() {
        return power;
    }

    public UnreadEntity getUnread() {
        return unread;
    }

    public static class UnreadEntity implements Serializable {
        /**
         * Not derived from list, so it can differ from the number of teachers listed.
         */
        private int count;
        private List<ListEntity> list;

        public int getCount() {
            return count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /** The unread teachers under one first letter. */
        public static class ListEntity implements Serializable {
            private String first_letter;
            private List<DetailEntity> detail;

            public String getFirst_letter() {
                return first_letter;
            }

            /**
             * This setter and the one on DetailEntity are the only setters in the model, so a
             * letter can be rewritten after loading.
             */
            public void setFirst_letter(String first_letter) {
                this.first_letter = first_letter;
            }

            public List<DetailEntity> getDetail() {
                return detail;
            }

            public static class DetailEntity implements Serializable {
                private String teacher_name;
                private int sex;
                /**
                 * Each teacher repeats its own letter; nothing keeps it equal to the enclosing
                 * group's first_letter.
                 */
                private String first_letter;

                public String getTeacher_name() {
                    return teacher_name;
                }

                public int getSex() {
                    return sex;
                }

                public String getFirst_letter() {
                    return first_letter;
                }

                public void setFirst_letter(String first_letter) {
                    this.first_letter = first_letter;
                }
            }
        }
    }
}
