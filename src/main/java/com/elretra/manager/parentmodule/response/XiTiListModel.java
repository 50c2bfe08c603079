/*
 * Holds the published questions, each with its uuid, title text and title_key, read through
 * getters only; the list stays null when the response has none.
 */
package com.elretra.manager.parentmodule.response;

import java.util.List;

/** guiding_new/guiding/question_list: the questions of a lesson as published to the class. */
public class XiTiListModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String uuid;
        private String title;
        private String title_key;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_key() {
            return title_key;
        }
    }
}
