/*
 * Holds the contact list, each entry a name and a mobile number kept as strings; the list stays
 * null if the response has none.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** student_leave/telephone: the numbers of the child's head teacher. */
public class QingjiaPhone {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
