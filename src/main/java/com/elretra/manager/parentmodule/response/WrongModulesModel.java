package com.elretra.manager.parentmodule.response;

import java.util.List;

/** school/modules/status: the switch state (1 on, 0 off) of each function the app asked for. */
public class WrongModulesModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private int function_id;
        /**
         * Only 1 means on. Every other value, 0 included, is off.
         */
        private int status;

        public int getFunction_id() {
            return function_id;
        }

        public int getStatus() {
            return status;
        }
    }
}
