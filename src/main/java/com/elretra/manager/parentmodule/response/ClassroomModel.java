package com.elretra.manager.parentmodule.response;

import java.util.List;

/** classcard/special/special_classroom_list: the special classrooms on a date, status 1 when fully booked. */
public class ClassroomModel {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    /**
     * Not Serializable, unlike most models here, so it cannot go through Java serialization as is.
     */
    public static class Info {
        /** Set by the screen: 2 marks its date header row. */
        public int state;
        private int classroom_id;
        private String classroom_name;
        private String building_name;
        /**
         * An int, so a missing value reads as 0, which is not the fully booked 1.
         */
        private int status;

        public int getClassroom_id() {
            return classroom_id;
        }

        public String getClassroom_name() {
            return classroom_name;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public int getStatus() {
            return status;
        }
    }
}
