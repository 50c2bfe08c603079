package com.elretra.manager.parentmodule.response;

import java.util.List;

/** classcard/special/list: applications waiting for the user's approval (type 1) or the user's own bookings (type 2). */
public class ListModel {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info {
        private int id;
        /** 1 leave, 2 make-up sign-in, other: other forms (a classroom booking). */
        private int type;
        private String originator;
        /**
         * create_time, class_start_time and class_end_time are strings as received; parse them
         * before comparing or sorting.
         */
        private String create_time;
        private String form_type;
        private String class_start_time;
        private String class_end_time;
        /** 1 pending, 2 approved, 3 rejected, 15 booked, other cancelled. */
        private String status;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getOriginator() {
            return originator;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getForm_type() {
            return form_type;
        }

        public String getClass_start_time() {
            return class_start_time;
        }

        public String getClass_end_time() {
            return class_end_time;
        }

        public String getStatus() {
            return status;
        }
    }
}
