package com.elretra.manager.teachermodule.response;

import java.util.List;

/** A page of a class card's billboard posts (classcard/billboard/list). */
public class BillboardModel {
    /**
     * Unlike the other page models here, this response carries no pagenation.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One post: its description, time and the keys of its pictures and videos. */
    public static class ListBean {
        /**
         * id is an int, while the list holds picture and video keys as Strings.
         */
        private int id;
        private String title;
        private String create_time;
        private List<String> pic_urls;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<String> getPic_urls() {
            return pic_urls;
        }
    }
}
