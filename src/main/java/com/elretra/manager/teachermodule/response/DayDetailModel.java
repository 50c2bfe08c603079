/*
 * Holds per-period attendance for one class day: each period has its time window, head counts and
 * per-student sign list. The counts and the list arrive side by side and are not derived from each
 * other here, so a screen showing both relies on the two agreeing. All fields are read-only.
 */
package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A class's attendance on one day, one entry per sign period (classcard/attendance_sheet/day_details). */
public class DayDetailModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int sign_id;
        private String start_time;
        private String end_time;
        /**
         * For example, total 40 with actual 37 and not_sign_num 3; nothing here checks that actual
         * plus not_sign_num equals total.
         */
        private int total;
        private int actual;
        private int late_num;
        private int not_sign_num;
        private List<SignListBean> sign_list;

        public int getSign_id() {
            return sign_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getTotal() {
            return total;
        }

        public int getActual() {
            return actual;
        }

        public int getLate_num() {
            return late_num;
        }

        public int getNot_sign_num() {
            return not_sign_num;
        }

        public List<SignListBean> getSign_list() {
            return sign_list;
        }

        /** One student's sign state in the period: 1 signed, 0 not. */
        public static class SignListBean {
            private int student_id;
            private String name;
            /**
             * Sign-in and sign-out are kept apart, so sign_in 1 with sign_out 0 marks a student
             * who signed in but not out.
             */
            private int sign_in;
            private int sign_out;

            public int getStudent_id() {
                return student_id;
            }

            public String getName() {
                return name;
            }

            public int getSign_in() {
                return sign_in;
            }

            public int getSign_out() {
                return sign_out;
            }
        }
    }
}
