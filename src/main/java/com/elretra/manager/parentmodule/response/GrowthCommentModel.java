/*
 * Holds a content's comments as Serializable entries of commenter name and text; with getters
 * only, the values arrive solely by deserialization.
 */
package com.elretra.manager.parentmodule.response;

import java.io.Serializable;
import java.util.List;

/** The comments of a content (comment/list). */
public class GrowthCommentModel implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
