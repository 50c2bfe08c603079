package com.elretra.manager.parentmodule.response;

import java.io.Serializable;

/** A tab of a tabbed screen: its module id and title. */
public class ModuleModel implements Serializable {

    /**
     * The outer class carries no data; only this entry does. Being Serializable with int and
     * String fields, an entry can go into an Intent extra or a Bundle.
     */
    public static class ListEntity implements Serializable {
        private int module_id;
        private String name;

        public ListEntity(int module_id, String name) {
            this.module_id = module_id;
            this.name = name;
        }

        public int getModule_id() {
            return module_id;
        }

        public String getName() {
            return name;
        }
    }
}
