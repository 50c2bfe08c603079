package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A student's leave counts in a school year, one entry per kind of leave (record/leave). */
public class StudentLeaveModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int type;
        private String name;
        /**
         * The count for this kind of leave only. Each kind has its own entry.
         */
        private int count;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
