package com.elretra.manager.parentmodule.response;

import java.util.List;

/** classcard/special/slot_list: the booked time ranges (HH:mm) of a classroom on a date and its count of bookings. */
public class SlotListModel {
    private List<Info> list;
    /**
     * A count given by the server alongside the ranges.
     */
    private int appointment_num;

    public List<Info> getList() {
        return list;
    }

    public int getAppointment_num() {
        return appointment_num;
    }

    public static class Info {
        /**
         * HH:mm strings with no date. Zero-padded values order correctly as text, e.g. "08:30"
         * before "10:00".
         */
        private String begin_time;
        private String end_time;

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
