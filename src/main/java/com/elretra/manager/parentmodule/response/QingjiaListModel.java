/*
 * Holds one page of leave records and the cursor for the next page. The outer model is not
 * Serializable but ListEntity is, so a single leave can be serialized and passed alone while the
 * page cannot. Every field has only a getter and keeps its default when the response omits it.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** student_leave/student_list: the child's leave requests, newest first, paged by last_id. */
public class QingjiaListModel {
    private List<ListEntity> list;
    private Pagenation pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public Pagenation getPagenation() {
        return pagenation;
    }

    public static class Pagenation {
        /**
         * Reads 0 when the response has no last_id, as any unset int field does.
         */
        private int last_id;

        public int getLast_id() {
            return last_id;
        }
    }

    /** One leave; times are in seconds, status 0 pending / 1 confirmed, time_status 1 not begun / 2 under way / 3 over. */
    public static class ListEntity implements Serializable {
        private int student_leave_id;
        private long begin_time;
        private long end_time;
        /**
         * A count of seconds like begin_time and end_time; millisecond APIs such as java.util.Date
         * need it multiplied by 1000, so 90 seconds becomes 90000 milliseconds.
         */
        private long cancel_time;
        private int time_status;
        private int status;
        private int type;
        private String remark;

        public int getStudent_leave_id() {
            return student_leave_id;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public long getCancel_time() {
            return cancel_time;
        }

        public int getTime_status() {
            return time_status;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getRemark() {
            return remark;
        }
    }
}
