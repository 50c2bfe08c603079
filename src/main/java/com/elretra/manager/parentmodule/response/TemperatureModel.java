package com.elretra.manager.parentmodule.response;

import java.util.List;

/** A page of the child's body-temperature readings at the class card (classcard/temperature/list). */
public class TemperatureModel {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info {
        /**
         * id and time belong to one reading; the page holds several.
         */
        private int id;
        private String time;
        /**
         * A string as sent, e.g. "36.5". Parse it before comparing or charting readings.
         */
        private String temperature;

        public int getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
