package com.elretra.manager.teachermodule.response;

import java.util.List;

/** The question uuids of a lesson as published to a class (guiding_new/guiding/question_list). */
public class DaoxueDetailListModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        /**
         * Only the uuid; question/public/question_details returns the full question for it.
         */
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
