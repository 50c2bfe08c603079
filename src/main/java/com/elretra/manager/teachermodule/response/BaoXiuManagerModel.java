/*
 * Holds one page of repair requests as plain fields with getters. Its paging block and reply
 * entries reuse MyBaoXiuModel's nested types, so any change to those types changes this model's
 * shape too. Only status and reply_list in each entry have setters, so a screen can update an
 * entry in place after an action.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of the repair requests the handler manages (manage/repair/admin_list). */
public class BaoXiuManagerModel {
    private List<ListEntity> list;
    private MyBaoXiuModel.Pagenation pagenation;

    /**
     * Returns the held list itself, so changes a caller makes to it are seen by every other reader
     * of this model; null when no list was filled in.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public MyBaoXiuModel.Pagenation getPagenation() {
        return pagenation;
    }

    public static class ListEntity {
        private int manage_repair_id;
        private String teacher_name;
        private String teacher_avatar;
        private int sex;
        private int status;
        private int rank;
        private String remark;
        private long repair_time;
        private List<MyBaoXiuModel.ListEntity.ReplyListEntity> reply_list;

        public int getManage_repair_id() {
            return manage_repair_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTeacher_avatar() {
            return teacher_avatar;
        }

        public int getSex() {
            return sex;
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

        public List<MyBaoXiuModel.ListEntity.ReplyListEntity> getReply_list() {
            return reply_list;
        }

        /**
         * Replaces the reference only and leaves status as it was, so the two must be updated
         * separately.
         */
        public void setReply_list(List<MyBaoXiuModel.ListEntity.ReplyListEntity> reply_list) {
            this.reply_list = reply_list;
        }
    }
}
