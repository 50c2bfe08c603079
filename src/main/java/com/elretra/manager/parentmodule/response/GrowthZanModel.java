/*
 * Lists who praised a content, each entry holding only a user_name, with getters only and
 * Serializable classes.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** Who praised a content (praise/list). */
public class GrowthZanModel implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String user_name;

        public String getUser_name() {
            return user_name;
        }
    }
}
