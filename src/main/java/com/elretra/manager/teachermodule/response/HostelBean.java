/*
 * Holds a dormitory sign-in reply as a tree: the top list has one entry per building, and each
 * building carries its own list of floors with signed-in and total counts. Nothing here assigns a
 * field, so a list that was never filled stays null and callers must check before iterating.
 */
package com.elretra.manager.teachermodule.response;

import java.io.Serializable;
import java.util.List;

/** The dormitory buildings with their floors' sign-ins (classcard_new/school_manage/dormitory/sign_list). */
public class HostelBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Only FloorBean implements Serializable, not this class or HostelBean, so a single floor can
     * be Java-serialized on its own while a building or the whole reply cannot.
     */
    public static class ListBean {
        private String building_name;
        private List<FloorBean> floor_list;

        public String getBuilding_name() {
            return building_name;
        }

        public List<FloorBean> getFloor_list() {
            return floor_list;
        }
    }

    /** One floor: how many of its boarders have signed in. */
    public static class FloorBean implements Serializable {
        private String floor_name;
        private int sign_num;
        private int total_num;

        public String getFloor_name() {
            return floor_name;
        }

        public int getSign_num() {
            return sign_num;
        }

        public int getTotal_num() {
            return total_num;
        }
    }
}
