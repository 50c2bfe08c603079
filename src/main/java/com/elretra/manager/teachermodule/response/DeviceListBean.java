/*
 * Holds the device list of one request; each device has an id, a name and a state that the picker
 * flips with setState.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The dormitory class-card devices (classcard/dormitory/device_list); state 1 = chosen. */
public class DeviceListBean implements Serializable {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info implements Serializable {
        private String classcard_id;
        private String name;
        private int state;

        public String getClasscard_id() {
            return classcard_id;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        /**
         * Accepts any int without checking and changes only this entry in the held list.
         */
        public void setState(int state) {
            this.state = state;
        }
    }
}
