/*
 * A read-only page of requests plus its paging cursor: ListEntity is one request with its
 * reviewing teacher and a list of ReplyListEntity replies. After parsing, only a request's status
 * and the reply fields can be set, so those can be changed in place without loading a new page.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of the current user's repair requests (manage/repair/list). */
public class MyBaoXiuModel {
    private List<ListEntity> list;
    private Pagenation pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public Pagenation getPagenation() {
        return pagenation;
    }

    /** The paging cursor of the page: the last_id to ask for next, -1 when there is no more. */
    public static class Pagenation {
        /**
         * A plain int, so an unfilled cursor reads 0 rather than -1.
         */
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }

    public static class ListEntity {
        /**
         * The request's own id, separate from auditor_teacher_id.
         */
        private int manage_repair_id;
        /**
         * The one mutable field of a request; changing it alters only this object.
         */
        private int status;
        /**
         * rank is an int and reads 0 when unfilled.
         */
        private int rank;
        private String remark;
        /**
         * repair_time is a long while reply_time below is a string, so the two times need
         * different handling when shown or compared.
         */
        private long repair_time;
        /**
         * Reads 0, and the name null, when the reviewer fields are unfilled.
         */
        private int auditor_teacher_id;
        private String auditor_teacher_name;
        /**
         * Null unless filled; the replies keep the order of the received list.
         */
        private List<ReplyListEntity> reply_list;

        public int getManage_repair_id() {
            return manage_repair_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRank() {
            return rank;
        }

        public String getRemark() {
            return remark;
        }

        public long getRepair_time() {
            return repair_time;
        }

        public int getAuditor_teacher_id() {
            return auditor_teacher_id;
        }

        public String getAuditor_teacher_name() {
            return auditor_teacher_name;
        }

        public List<ReplyListEntity> getReply_list() {
            return reply_list;
        }

        /** One reply of a handler to a repair request. */
        public static class ReplyListEntity {
            private int teacher_id;
            private String teacher_name;
            /**
             * The avatar is a plain string; nothing here loads or checks it.
             */
            private String teacher_avatar;
            /**
             * sex is an int here, while SocketMsgModel keeps sex as a string.
             */
            private int sex;
            private String remark;
            /**
             * Kept as the received string; nothing here converts it to a time value.
             */
            private String reply_time;

            public int getTeacher_id() {
                return teacher_id;
            }

            public void setTeacher_id(int teacher_id) {
                this.teacher_id = teacher_id;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public String getTeacher_avatar() {
                return teacher_avatar;
            }

            public void setTeacher_avatar(String teacher_avatar) {
                this.teacher_avatar = teacher_avatar;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getReply_time() {
                return reply_time;
            }

            public void setReply_time(String reply_time) {
                this.reply_time = reply_time;
            }
        }
    }
}
