/*
 * Holds the list of modules an activity shows, each entry being an id, a function name and an
 * integer display value; the outer class and each entry implement Serializable.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The modules an activity shows (activity/student_function_display). */
public class ActiveDisplayModel implements Serializable {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private int id;
        private String function_name;
        private int display;

        public int getId() {
            return id;
        }

        public String getFunction_name() {
            return function_name;
        }

        public int getDisplay() {
            return display;
        }
    }
}
